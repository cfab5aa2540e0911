/*
 * Detects a burst of clicks on a view. Each listener keeps the uptimes of the last hits clicks,
 * and it calls back once the oldest and the newest of them are at most millis apart.
 */
package cn.fenrarix.gthmta.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

public class ClickUtils {

  public static void setMultiClickListener(View view, final int hits, final long millis,
    final OnMultiClickListener listener) {
    if (view == null) return;
    // Slot 0 holds the oldest click and slot hits - 1 the newest. A zero means no click yet, which
    // makes the span huge. hits must be at least 1, because with 0 the arraycopy length is -1 and
    // it throws.
    final long[] uptimeMillis = new long[hits];
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        //shift the click history left by one
        System.arraycopy(uptimeMillis, 1, uptimeMillis, 0, hits  - 1);
        uptimeMillis[hits - 1] = SystemClock.uptimeMillis();

        // Example with hits 3 and millis 500: clicks at 1000, 1200 and 1400 span 400, so the
        // callback fires. Clearing afterwards means the next firing needs hits fresh clicks.
        if (uptimeMillis[hits - 1] - uptimeMillis[0] <= millis) {
          Logger.debug(String.format(Locale.getDefault(),
                  "%d hits in %d milliseconds", hits, millis));
          Arrays.fill(uptimeMillis, 0);

          OnMultiClickListener clickListener = listener;

          if (clickListener != null) {
            clickListener.onMultiClick();
          }
        }
      }
    });
  }


  public interface OnMultiClickListener {
    void onMultiClick();
  }
}
