/*
 * Supplier that creates an axis animation property on a LanleLiaView, stores it on the view and
 * returns it.
 */
package ui;

import com.hihonor.collect.ui.lanlelia.views.LanleLiaView;

import java.util.function.Supplier;

public final class LanleLiaViewSupplier implements Supplier {
    public final int index;
    public final LanleLiaView view;

    public LanleLiaViewSupplier(LanleLiaView lanleLiaView, int i) {
        this.index = i;
        this.view = lanleLiaView;
    }

    @Override
    public final Object get() {
        // Index 0 builds the "y" property into yaxisAnimProp; any other index builds "x" into
        // xaxisAnimProp. Each call to get makes a new property and replaces the stored one.
        switch (this.index) {
            case 0:
                LanleLiaView lanleLiaView = this.view;
                boolean isInit = LanleLiaView.isInit;
                return lanleLiaView.yaxisAnimProp = lanleLiaView.new AxisProperty("y");
            default:
                LanleLiaView lanleLiaView2 = this.view;
                boolean isInit2 = LanleLiaView.isInit;
                return lanleLiaView2.xaxisAnimProp = lanleLiaView2.new AxisProperty("x");
        }
    }
}
