/*
 * Filter that queries search suggestions: performFiltering gets a Cursor through owner and wraps
 * it with its count, and publishResults hands a new non-null cursor back to owner. owner is cast
 * to both a0_2 and SuggestionAdapter, so it must be both.
 */
package suggest;

import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;

import androidx.appcompat.widget.a0_2;

public final class SuggestionFilter extends Filter {
  public interface FilterOwner {
  }

  public FilterOwner owner;

  public SuggestionFilter(FilterOwner owner) {
    this.owner = owner;
  }

  @Override
  public final CharSequence convertResultToString(Object cursor) {
    FilterOwner filterOwner = owner;
    Cursor cursor2 = (Cursor) cursor;
    return ((a0_2) filterOwner).d(cursor2);
  }

  @Override
  public final FilterResults performFiltering(CharSequence charSequence) {
    a0_2 my = (a0_2) owner;
    // A null constraint is queried as the empty string.
    String charSequence2 = charSequence == null ? "" : charSequence.toString();
    Cursor cursor = null;
    // Queries only when l and its window are both VISIBLE (0); otherwise results are empty.
    if (my.l.getVisibility() == 0 && my.l.getWindowVisibility() == 0) {
      try {
        cursor = my.h(my.m, charSequence2);
        if (cursor != null) {
          // Counting inside the try means a RuntimeException raised while counting is caught and
          // logged, not thrown.
          cursor.getCount();
        }
      } catch (RuntimeException e) {
        Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
        cursor = null;
      }
    }
    FilterResults filterResults = new FilterResults();
    if (cursor != null) {
      filterResults.count = cursor.getCount();
      filterResults.values = cursor;
    } else {
      filterResults.count = 0;
      filterResults.values = null;
    }
    return filterResults;
  }

  @Override
  public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
    FilterOwner filterOwner = owner;
    Cursor cursor = ((SuggestionAdapter) filterOwner).currentCursor;
    Object obj = filterResults.values;
    // An empty result, or the cursor that is already current, changes nothing.
    if (obj != null && obj != cursor) {
      Cursor cursor2 = (Cursor) obj;
      ((a0_2) filterOwner).c(cursor2);
    }
  }
}
