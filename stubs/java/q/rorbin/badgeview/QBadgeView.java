/*
 * Any non-zero number is shown as its plain digits, so a negative one, which the library draws as
 * a bare dot, shows here as text such as -1.
 */
package q.rorbin.badgeview;

// Stand-in for QBadgeView, which no registry here serves: a small red label showing the number,
// put over the target view in a frame that takes the target's place; hidden while the number is 0.

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView implements Badge {
    private int mBadgeNumber;

    public QBadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp2px(10));
        setBackground(background);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        setVisibility(GONE);
    }

    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(this);
        parent.addView(container, index, params);
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        setText(String.valueOf(badgeNumber));
        setVisibility(badgeNumber == 0 ? GONE : VISIBLE);
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
        requestLayout();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        setTextSize(isSpValue ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        int px = (int) (isDpValue ? dp2px(padding) : padding);
        setPadding(px, 0, px, 0);
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        int x = (int) (isDpValue ? dp2px(offsetX) : offsetX);
        int y = (int) (isDpValue ? dp2px(offsetY) : offsetY);
        ((FrameLayout.LayoutParams) getLayoutParams()).setMargins(x, y, x, y);
        requestLayout();
        return this;
    }

    /**
     * The animate flag is ignored and the badge simply vanishes, whereas the library can play an
     * animation first.
     */
    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
