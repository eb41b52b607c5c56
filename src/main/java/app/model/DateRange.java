/*
 * Holds a start date, an end date and a timestamp; the setters reject null dates with an
 * exception.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public class DateRange {

    public Date startDate ;
    public Date endDate;
    /**
     * Starts at 0 and is not derived from either date; it changes only through setTimestamp or
     * direct field access.
     */
    public long timestamp;

    /**
     * Both dates begin as the moment of construction, so the getters return non-null values before
     * any setter runs.
     */
    public DateRange(){
        startDate  = new Date();
        endDate = new Date();
    }

    public final void setStartDate(Date startDate) {
        if (startDate != null) {
            this.startDate = startDate;
        } else {
            Intrinsics.checkNotNullParameter(startDate, "<set-?>");
            throw null;
        }
    }

    public final void setEndDate(Date endDate) {
        if (endDate != null) {
            this.endDate = endDate;
        } else {
            Intrinsics.checkNotNullParameter(endDate, "<set-?>");
            throw null;
        }
    }

    public final Date getStartDate() {
        return this.startDate;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final Date getEndDate() {
        return this.endDate;
    }


}
