/*
 * Supplies a new animation property for a float window layout, chosen by kind: 0 height, 1 x
 * position, 2 width, 3 y position, and 4 or any other value alpha. Each call creates a fresh inner
 * property, stores it in the layout's matching field, replacing the previous one, and returns it.
 */
package floatball;

import com.hihonor.collect.floatball.view.FloatWindowLayout;

import java.util.function.Supplier;

public final class FloatWindowLayoutSupplier implements Supplier {
  public final FloatWindowLayout layout;
  public final int kind;

  public FloatWindowLayoutSupplier(FloatWindowLayout layout, int kind) {
     super();
     this.kind = kind;
     this.layout = layout;
  }
    @Override
   public final Object get() {
      switch(this.kind) {
         case 0:
            FloatWindowLayout target = this.layout;
            int halfHide = FloatWindowLayout.MSG_HALF_HIDE;
            return target.heightAnim = target.new SizeProperty("h");
         case 1:
            target = this.layout;
            halfHide = FloatWindowLayout.MSG_HALF_HIDE;
            return target.xAxisAnim = target.new PositionProperty("x");
         case 2:
            target = this.layout;
            halfHide = FloatWindowLayout.MSG_HALF_HIDE;
            return target.widthAnim = target.new SizeProperty("w");
         case 3:
            target = this.layout;
            halfHide = FloatWindowLayout.MSG_HALF_HIDE;
            return target.yAxisAnim = target.new PositionProperty("y");
         case 4:
         // Unknown kinds fall through to alpha rather than failing.
         default:
            target = this.layout;
            halfHide = FloatWindowLayout.MSG_HALF_HIDE;
            return target.alphaAnim = target.new AlphaProperty();
      }
   }
}
