/*
 * Base for RecyclerView adapters that also handle clicks. It offers a one-second debounce that
 * subclasses can check before acting on a click.
 */
package app.notification.history;

import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class NotiAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public long lastClickTime;

    // Allows at most one click per second.
    public final boolean isClickAllowed() {
        // elapsedRealtime ignores wall-clock changes. A denied click does not move the timer, so
        // taps at 0, 600 and 1100 ms pass only at 0 and 1100.
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000) {
            return false;
        }
        this.lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }
}
