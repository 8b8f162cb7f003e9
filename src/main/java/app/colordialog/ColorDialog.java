/*
 * Shows a title-less dialog holding a color selector, tinted with the middle color of the current
 * theme. Each pick in the selector is kept as the dialog's theme, and the Set and Cancel buttons
 * report true or false to the result listener before dismissing.
 */
package app.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import app.alarm.ui.AlarmRingTheme;
import app.alarm.ui.ThemeManager;

import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.view.ColorSelector;

public class ColorDialog extends Dialog {

    private AlarmRingTheme theme;
    private ResultListener resultListener;
    private ColorSelector colorSelector;

    /**
     * Passing 0 lets the platform pick its default dialog theme.
     */
    public ColorDialog(Context context) {
        this(context, 0);
    }

    public ColorDialog(Context context, int theme) {
        super(context, theme);

        // Must run before setContentView, since window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_color);

        // ThemeManager is set up here on demand so that getSelectedTheme below has data.
        if (!ThemeManager.isInitialized())
            ThemeManager.init(getContext());

        int[] colors = ThemeManager.getSelectedTheme().getColors();
        // Uses the middle entry of the theme's colors; with five colors that is index 2.
        findViewById(R.id.mainDialogColorLayout).setBackgroundColor(colors[colors.length/2]);

        colorSelector = findViewById(R.id.colorSelector);
        colorSelector.setOnChangeListener(new ColorSelector.ThemeChangeListener() {
            @Override
            public void onThemeChanged(AlarmRingTheme theme) {
                ColorDialog.this.theme = theme;
            }
        });

        findViewById(R.id.colorDialogSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null)
                    resultListener.onResult(true);
                dismiss();
            }
        });

        // Cancel leaves the theme field as the selector last set it, so getTheme still returns
        // that choice.
        findViewById(R.id.colorDialogCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null)
                    resultListener.onResult(false);
                dismiss();
            }
        });
    }

    public void setTheme(AlarmRingTheme theme) {
        this.theme = theme;
        colorSelector.setAlarmRingTheme(theme);
    }

    public AlarmRingTheme getTheme() {
        return theme;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public interface ResultListener {
        public void onResult(boolean isOk);
    }
}
