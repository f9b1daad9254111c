// Stand-in for the html-textview library (org.sufficientlysecure.htmltextview): a TextView that shows HTML.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows html. Images are not fetched (no image getter), whatever useLocalDrawables says. */
    public void setHtmlFromString(String html, boolean useLocalDrawables) {
        // No link movement method or tag handler is set, so links are not clickable, unlike the
        // library.
        setText(Html.fromHtml(html));
    }
}
