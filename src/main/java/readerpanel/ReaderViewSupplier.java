package readerpanel;

import com.hihonor.collect.syrenex.view.ReaderBaseLayout;

import java.util.function.Supplier;

/**
 * Lazily creates the width (type 0), radius (type 1) or height (other types) animation property.
 */
public final class ReaderViewSupplier implements Supplier {

    public final ReaderBaseLayout layout;

    public final int type;

    public ReaderViewSupplier(ReaderBaseLayout layout, int type) {
        this.type = type;
        this.layout = layout;
    }

    /**
     * Each call creates a new property, stores it on the layout in place of the previous one, and
     * returns it. Width and height share LayoutParamsProperty and differ only by "w" or "h".
     */
    @Override
    public final Object get() {
        switch (this.type) {
            case 0: {
                ReaderBaseLayout baseLayout = this.layout;
                int defaultFlag = ReaderBaseLayout.DEFAULT_FLAG;
                baseLayout.widthAnimProp = baseLayout.new LayoutParamsProperty("w");
                return baseLayout.widthAnimProp;
            }
            case 1: {
                ReaderBaseLayout baseLayout = this.layout;
                int defaultFlag = ReaderBaseLayout.DEFAULT_FLAG;
                baseLayout.radiusAnimProp = baseLayout.new RadiusProperty();
                return baseLayout.radiusAnimProp;
            }
            default: {
                ReaderBaseLayout baseLayout = this.layout;
                int defaultFlag = ReaderBaseLayout.DEFAULT_FLAG;
                baseLayout.heightAnimProp = baseLayout.new LayoutParamsProperty("h");
                return baseLayout.heightAnimProp;
            }
        }
    }
}
