/*
 * Supplies a new margin animation property for a ball view: kind 0 builds a marginBottom property,
 * and any other kind a marginTop one. Each call stores the new instance in the view's matching
 * field, replacing any earlier one, and returns it.
 */
package floatball;

import com.hihonor.collect.floatball.view.FloatBallWindowView;

import java.util.function.Supplier;

public final class FloatBallMarginSupplier implements Supplier {
  public final FloatBallWindowView ballView;
  public final int kind;

  public FloatBallMarginSupplier(FloatBallWindowView ballView, int kind) {
    super();
    this.kind = kind;
    this.ballView = ballView;
  }

   @Override
   public final Object get() {
      int value = this.kind;

      if (value != 0) {
         value = FloatBallWindowView.MSG_FIRST_CLICK;
         FloatBallWindowView view = this.ballView;
         return view.marginTopAnim = view.new MarginAnimProperty("marginTop");

      } else {
         value = FloatBallWindowView.MSG_FIRST_CLICK;
         FloatBallWindowView ballView = this.ballView;
         return ballView.marginBottomAnim = ballView.new MarginAnimProperty("marginBottom");
      }

   }
}
