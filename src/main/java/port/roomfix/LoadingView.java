/*
 * Shows a full-screen loading panel with a title, a localized stage message, a horizontal progress
 * bar and a percent label. Callers drive it through setState with one packed integer that carries
 * the stage, the percent and the language. The constructor builds the views and applies an initial
 * indeterminate state in the device language. Repeated identical states are skipped, so calling
 * setState every frame only touches the views when something changes.
 */
package port.roomfix;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

final class LoadingView extends FrameLayout {
    /**
     * Rows are indexed by the value returned by language() and columns by stage, so row order must
     * match those return values.
     */
    private static final String[][] TEXT = {
            {"Starting game", "Preparing graphics", "Preparing main menu"},
            {"Démarrage du jeu", "Préparation des graphismes", "Préparation du menu principal"},
            {"Spiel wird gestartet", "Grafik wird vorbereitet", "Hauptmenü wird vorbereitet"},
            {"Iniciando el juego", "Preparando los gráficos", "Preparando el menú principal"},
            {"Avvio del gioco", "Preparazione della grafica", "Preparazione del menu principale"},
            {"Запуск игры", "Подготовка графики", "Подготовка главного меню"},
            {"ゲームを起動中", "グラフィックを準備中", "メインメニューを準備中"},
            {"게임 시작 중", "그래픽 준비 중", "메인 메뉴 준비 중"},
            {"正在启动游戏", "正在准备图形", "正在准备主菜单"},
            {"正在啟動遊戲", "正在準備圖形", "正在準備主選單"}};

    /**
     * Used whenever the packed language index is out of range for TEXT.
     */
    private final int initialLanguage;
    private final TextView status;
    private final ProgressBar progress;
    private final TextView percent;
    /**
     * Holds the last applied packed value; -1 differs from the constructor's first value, so that
     * call always updates the views.
     */
    private int state = -1;

    LoadingView(Context context) {
        super(context);
        setBackgroundColor(0xff100f0e);
        float density = getResources().getDisplayMetrics().density;
        // Only the first configured locale picks the fallback language.
        initialLanguage = language(getResources().getConfiguration().getLocales().get(0));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Sizes are in dp, so with density 2.0 this gives 96 pixels of side padding.
        int horizontal = (int) (48f * density);
        int vertical = (int) (24f * density);
        content.setPadding(horizontal, vertical, horizontal, vertical);
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView title = text(context, 30, 0xfff0e9db);
        title.setText("THE ROOM VR");
        title.setTypeface(Typeface.SERIF);
        content.addView(title);

        status = text(context, 16, 0xffddd2bf);
        LinearLayout.LayoutParams statusParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.topMargin = vertical;
        content.addView(status, statusParams);

        progress = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        ColorStateList accent = ColorStateList.valueOf(0xffdac29a);
        progress.setProgressTintList(accent);
        progress.setIndeterminateTintList(accent);
        progress.setProgressBackgroundTintList(
                ColorStateList.valueOf(0xff3b342a));
        LinearLayout.LayoutParams progressParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (6f * density));
        progressParams.topMargin = (int) (20f * density);
        content.addView(progress, progressParams);

        percent = text(context, 14, 0xffddd2bf);
        LinearLayout.LayoutParams percentParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        percentParams.topMargin = (int) (12f * density);
        content.addView(percent, percentParams);

        // Stage 1, percent 0xff (over 100, so indeterminate) and language 0xff (out of range, so
        // the device language).
        setState(0x00ffff01);
    }

    private static TextView text(Context context, int size, int color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(size);
        view.setTextColor(color);
        return view;
    }

    // packed: bits 0-7 stage (0 = done), bits 8-15 percent (>100 = indeterminate),
    // bits 16-23 language index (out of range = device language)
    boolean setState(int packed) {
        int code = packed & 0xff;
        // Stage 0 means loading is finished; it returns true without changing the views or the
        // stored state.
        if (code == 0) return true;
        // An unchanged packed value leaves the views alone.
        if (state == packed) return false;
        state = packed;

        int packedLanguage = (packed >>> 16) & 0xff;
        int language = packedLanguage < TEXT.length
                ? packedLanguage : initialLanguage;
        // Clamps the stage to a column, so code 1 gives column 0 and any code of 3 or more gives
        // column 2.
        int stage = Math.max(0, Math.min(2, code - 1));
        status.setText(TEXT[language][stage]);
        int percentValue = (packed >>> 8) & 0xff;
        // Values 101 to 255 switch the bar to indeterminate mode and hide the percent label.
        boolean determinate = percentValue <= 100;
        progress.setIndeterminate(!determinate);
        if (determinate) progress.setProgress(percentValue);
        percent.setText(determinate ? percentValue + "%" : "");
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when
        // the mode changes.
        percent.setVisibility(determinate ? VISIBLE : INVISIBLE);
        return false;
    }

    /**
     * Maps a locale to a TEXT row, and any unlisted language falls back to row 0.
     */
    private static int language(Locale locale) {
        String code = locale.getLanguage();
        if (code.equals("fr")) return 1;
        if (code.equals("de")) return 2;
        if (code.equals("es")) return 3;
        if (code.equals("it")) return 4;
        if (code.equals("ru")) return 5;
        if (code.equals("ja")) return 6;
        if (code.equals("ko")) return 7;
        if (code.equals("zh")) {
            String script = locale.getScript();
            String country = locale.getCountry();
            // Traditional Chinese is chosen by the Hant script or by region; for example, zh-TW
            // gives 9, while zh-CN gives 8.
            if (script.equals("Hant") || country.equals("TW")
                    || country.equals("HK") || country.equals("MO")) return 9;
            return 8;
        }
        return 0;
    }
}
