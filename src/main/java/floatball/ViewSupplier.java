/*
 * Supplies a new alpha animation property for a target whose class depends on kind: 0 a float ball
 * icon view, 1 a big delete circle, 2 a small delete circle, and any other value a panel animation
 * creator. The property is stored on the target and returned, replacing any earlier one.
 */
package floatball;

import com.hihonor.collect.floatball.view.ReaderFloatBallIconView;
import com.hihonor.collect.floatball.view.floatball.FastDeleteBigCircleView;
import com.hihonor.collect.floatball.view.floatball.FastDeleteSmallCircleView;

import app.syrenex.animation.PanelAnimCreator;

import java.util.function.Supplier;

public final class ViewSupplier implements Supplier {
  public final Object target;
  public final int kind;

  public ViewSupplier(int kind, Object target) {
     super();
     this.kind = kind;
     this.target = target;
  }

  @Override
  public final Object get() {
     Object result;
     int flag;
     // target must match kind, since each case casts it and a mismatch throws ClassCastException.
     switch(this.kind) {
        case 0:
           ReaderFloatBallIconView iconView = (ReaderFloatBallIconView)this.target;
           flag = ReaderFloatBallIconView.DEFAULT_FLAG;
           result = iconView.alphaAnim = iconView.new AlphaProperty();
           break;
        case 1:
           flag = FastDeleteBigCircleView.DEFAULT_ALPHA;
           FastDeleteBigCircleView bigCircleView = (FastDeleteBigCircleView)this.target;
           result = bigCircleView.alphaAnimProp = bigCircleView.new BigCircleAlphaProperty();
           break;
        case 2:
           flag = FastDeleteSmallCircleView.DEFAULT_ALPHA;
           FastDeleteSmallCircleView smallCircleView = (FastDeleteSmallCircleView)this.target;
           result = smallCircleView.alphaAnimProp = smallCircleView.new SmallCircleAlphaProperty();
           break;
        default:
           PanelAnimCreator creator = (PanelAnimCreator)this.target;
           // Unlike the other cases, this property is a static nested class, and it is stored in
           // the creator's listener field.
           result = creator.listener = new PanelAnimCreator.AlphaProperty();
     }

     return result;
  }
}
