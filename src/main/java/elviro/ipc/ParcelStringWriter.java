/*
 * Writes one map entry to a Parcel as two strings, key then value, and serves as the Map.forEach
 * action when ElviRoEngine.Stub.Proxy.init serializes its parameter map.
 */
package elviro.ipc;

import android.os.Parcel;

import java.util.function.BiConsumer;

/* 消费者lambda表达式类，用于写入Parcel map数据 */
public final class ParcelStringWriter implements BiConsumer {
    /**
     * Selects a switch branch; each branch, including default, writes the same key-then-value
     * layout, so every value gives identical output.
     */
    public final int type;

    public final Parcel parcel;

    /**
     * @param parcel BiConsumer对象事件绑定的Parcel对象
     * @param type 写入类型
     */
    public ParcelStringWriter(Parcel parcel,int type) {
        this.type = type;
        this.parcel = parcel;
    }

    /**
     * 执行写入Parcel动作
     * 
     * @param key 需要写入的key
     * @param value 需要写入的value
     */
    @Override
    public void accept(Object key, Object value) {
		// Keys and values are cast to String, so a non-String entry throws ClassCastException
		// partway through forEach, leaving the Parcel with only the entries written before it
		// after the count.
		switch (type) {
			case 0:
				parcel.writeString((String) key);
				parcel.writeString((String) value);
				return;

			case 1:
				parcel.writeString((String) key);
				parcel.writeString((String) value);
				return;

			case 2:
				parcel.writeString((String) key);
				parcel.writeString((String) value);
				return;

			case 3:
				parcel.writeString((String) key);
				parcel.writeString((String) value);
				return;

			case 4:
				parcel.writeString((String) key);
				parcel.writeString((String) value);
				return;

			case 5:
				parcel.writeString((String) key);
				parcel.writeString((String) value);
				return;

			case 6:
				parcel.writeString((String) key);
				parcel.writeString((String) value);
				return;

			case 7:
				parcel.writeString((String) key);
				parcel.writeString((String) value);
				return;

			case 8:
				parcel.writeString((String) key);
				parcel.writeString((String) value);
				return;

			default:
				parcel.writeString((String) key);
				parcel.writeString((String) value);
				return;
		}
    }
}
