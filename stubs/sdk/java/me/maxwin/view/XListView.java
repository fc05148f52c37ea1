// Stand-in of XListView, the pull-to-refresh list: a ListView whose row 0 is a header.
// Pulling down from the top grows the header with the pull; letting go past REFRESH_HEIGHT_DP
// calls onRefresh and keeps the header open until stopRefresh. There is no load-more footer.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
    public static final int REFRESH_HEIGHT_DP = 60;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private TextView header;
    private IXListViewListener listener;
    private int threshold;
    private float lastY = -1;
    private boolean refreshing;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        threshold = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // The list sizes a header row by its content, so the text sits in a box that keeps its exact
        // height; one pixel stays when closed, so the list keeps the header on screen as row 0.
        LinearLayout box = new LinearLayout(context);
        box.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addHeaderView(box, null, false);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        // no load-more footer in this stand-in: nothing is loading
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                int dy = (int) (ev.getRawY() - lastY);
                lastY = ev.getRawY();
                int h = header.getLayoutParams().height;
                if (!refreshing && getFirstVisiblePosition() == 0 && (h > 0 || dy > 0)) {
                    setHeaderHeight(h + dy);
                    header.setText(header.getLayoutParams().height >= threshold ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && ev.getAction() == MotionEvent.ACTION_UP
                        && header.getLayoutParams().height >= threshold) {
                    refreshing = true;
                    setHeaderHeight(threshold);
                    header.setText("正在刷新...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = Math.max(1, height);
        header.setLayoutParams(lp);
    }
}
