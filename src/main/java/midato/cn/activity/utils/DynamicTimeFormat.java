package midato.cn.activity.utils;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Puts a time into a pattern holding %s, e.g. "更新于 %s": the clock time for today, month and
 * day with the time for this year, the whole date for earlier years.
 */
public class DynamicTimeFormat extends DateFormat {
    private final String pattern;

    public DynamicTimeFormat(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String shape = "HH:mm";
        // The year is compared first, so the same day of the year in another year still shows the
        // whole date.
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            shape = "yyyy-MM-dd";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            shape = "MM-dd HH:mm";
        }
        // pattern must hold exactly one %s. For example, "更新于 %s" at 09:05 today gives "更新于
        // 09:05". A new SimpleDateFormat is made each call because it is not thread-safe.
        return toAppendTo.append(String.format(pattern, new SimpleDateFormat(shape, Locale.CHINA).format(date)));
    }

    /** Only for showing times: nothing is parsed. */
    @Override
    public Date parse(String source, ParsePosition pos) {
        return null;
    }
}
