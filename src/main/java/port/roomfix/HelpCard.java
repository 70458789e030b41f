/*
 * Draws a help overlay: a dimmed full screen with a centred rounded card that shows one language
 * row of TEXT as a title, bulleted body lines and a smaller italic closing line. show picks the
 * row and makes the view visible, hide and showing toggle and report visibility, and onDraw does
 * all the work on each frame. onDraw first tries text sizes from large to small, measuring every
 * line with StaticLayout until the card's total height fits the screen. It then draws the same
 * layouts, with the same gaps, from the top of the card down. The paints are shared between
 * measuring and drawing, so the text size set by the last measuring pass is the one the card is
 * drawn with.
 */
package port.roomfix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

/**
 * Full-screen overlay with a centred card that lists the touch and gyroscope
 * controls in the chosen language. The text size shrinks until the card fits.
 */
final class HelpCard extends View {

    // language rows: 0 = English, 1 = Français, 2 = Deutsch, 3 = Español,
    // 4 = Italiano, 5 = Русский, 6 = 日本語, 7 = 한국어, 8 = 简体中文, 9 = 繁體中文.
    // Each row: title, bullet lines, closing hint.
    private static final String[][] TEXT = {
        {   // English
            "Touch controls",
            "Drag on an empty spot to look around.",
            "Press an object and drag to take or move it: pull levers and drawers, "
                + "lift bolts, turn handles. Circle around cranks and keys.",
            "Holding something, put a second finger down away from it to look around.",
            "Holding something, put a second finger right next to it to turn it in "
                + "your hand: circle to roll it, swipe across to turn it over, up or "
                + "down to tip it.",
            "Crystal ball: place two fingers on it and move them to the glowing spots.",
            "While you hold something, the slider on the left under the pause button "
                + "brings it nearer or moves it farther away.",
            "Spread or pinch two fingers to move forward or back; slide two fingers "
                + "together to move sideways, up or down - within the location. The "
                + "indicator at the top right shows where you are.",
            "Teleport button, then tap a glowing spot. While holding an object, use "
                + "another finger for both taps. "
                + "Crystals seen through the eyepiece lead into miniatures the same way.",
            "Right side: inventory and eyepiece. Back: pause.",
            "Gyroscope (Options \u2192 Gyroscope): turn the phone or move it closer and "
                + "away to move your eyes, or turn it to turn the view.",
            "Tap to close. Options \u2192 View controls shows this again.",
        },
        {   // Français
            "Commandes tactiles",
            "Faites glisser sur un endroit vide pour regarder autour de vous.",
            "Appuyez sur un objet et faites glisser pour le prendre ou le déplacer : "
                + "leviers, tiroirs, verrous, poignées. Tournez en cercle autour des "
                + "manivelles et des clés.",
            "En tenant un objet, posez un deuxième doigt à l'écart pour regarder "
                + "autour de vous.",
            "En tenant un objet, posez un deuxième doigt juste à côté pour le tourner "
                + "dans la main : en cercle pour le pivoter, en travers pour le "
                + "retourner, vers le haut ou le bas pour l'incliner.",
            "Boule de cristal : posez deux doigts dessus et déplacez-les vers les points lumineux.",
            "Quand vous tenez un objet, le curseur à gauche, sous le bouton de pause, "
                + "le rapproche ou l'éloigne.",
            "Écartez ou rapprochez deux doigts pour avancer ou reculer ; faites glisser "
                + "deux doigts ensemble pour aller sur le côté, en haut ou en bas, dans "
                + "les limites du lieu. L'indicateur en haut à droite montre où vous êtes.",
            "Bouton de téléportation, puis touchez un point lumineux. Pour garder un "
                + "objet en main, utilisez un autre doigt pour les deux gestes. "
                + "Les cristaux vus à travers l'oculaire mènent aux miniatures de la même façon.",
            "À droite : inventaire et oculaire. Retour : pause.",
            "Gyroscope (Options \u2192 Gyroscope) : tournez le téléphone ou avancez-le et "
                + "reculez-le pour déplacer les yeux, ou tournez-le pour tourner la vue.",
            "Touchez pour fermer. Options \u2192 Consulter les commandes pour revoir cette aide.",
        },
        {   // Deutsch
            "Touch-Steuerung",
            "Wische über eine freie Stelle, um dich umzusehen.",
            "Drücke auf einen Gegenstand und ziehe, um ihn zu nehmen oder zu bewegen: "
                + "Hebel, Schubladen, Riegel, Griffe. Kurbeln und Schlüssel drehst du im Kreis.",
            "Hältst du etwas, setze einen zweiten Finger abseits auf, um dich umzusehen.",
            "Hältst du etwas, setze einen zweiten Finger direkt daneben auf, um es in "
                + "der Hand zu drehen: im Kreis drehen, quer wischen zum Umdrehen, auf "
                + "oder ab zum Kippen.",
            "Kristallkugel: Lege zwei Finger darauf und bewege sie zu den leuchtenden Punkten.",
            "Hältst du etwas, holt der Regler links unter der Pause-Taste es näher heran "
                + "oder schiebt es weiter weg.",
            "Zwei Finger spreizen oder zusammenführen, um vor- oder zurückzugehen; zwei "
                + "Finger gemeinsam schieben, um dich zur Seite, nach oben oder unten zu "
                + "bewegen – innerhalb des Ortes. Die Anzeige oben rechts zeigt, wo du bist.",
            "Teleport-Schaltfläche, dann auf eine leuchtende Stelle tippen. Halte einen "
                + "Gegenstand fest und benutze für beide Berührungen einen anderen Finger. "
                + "Kristalle, die du durch das Okular siehst, führen so in Miniaturen.",
            "Rechts: Inventar und Okular. Zurück: Pause.",
            "Gyroskop (Optionen \u2192 Gyroskop): Drehe das Telefon oder bewege es vor "
                + "und zurück, um die Augen zu bewegen, oder drehe es, um die Ansicht zu drehen.",
            "Zum Schließen tippen. Optionen \u2192 Steuerung ansehen zeigt diese Hilfe erneut.",
        },
        {   // Español
            "Controles táctiles",
            "Desliza en un lugar vacío para mirar a tu alrededor.",
            "Pulsa un objeto y arrastra para cogerlo o moverlo: palancas, cajones, "
                + "cerrojos, asas. Gira en círculo las manivelas y las llaves.",
            "Mientras sujetas algo, pon un segundo dedo lejos de él para mirar alrededor.",
            "Mientras sujetas algo, pon un segundo dedo justo al lado para girarlo en "
                + "la mano: en círculo para rotarlo, de lado para darle la vuelta, arriba "
                + "o abajo para inclinarlo.",
            "Bola de cristal: coloca dos dedos sobre ella y muévelos hacia los puntos luminosos.",
            "Mientras sujetas algo, el control deslizante de la izquierda, bajo el botón "
                + "de pausa, lo acerca o lo aleja.",
            "Separa o junta dos dedos para avanzar o retroceder; desliza dos dedos "
                + "juntos para moverte a un lado, arriba o abajo, dentro de la ubicación. "
                + "El indicador de arriba a la derecha muestra dónde estás.",
            "Botón de teletransporte y después toca un punto brillante. Sin soltar el "
                + "objeto, usa otro dedo para ambos toques. Los cristales que ves con el "
                + "ocular llevan a las miniaturas del mismo modo.",
            "A la derecha: inventario y ocular. Atrás: pausa.",
            "Giroscopio (Opciones \u2192 Giroscopio): gira el teléfono o acércalo y aléjalo "
                + "para mover los ojos, o gíralo para girar la vista.",
            "Toca para cerrar. Opciones \u2192 Ver controles muestra esta ayuda otra vez.",
        },
        {   // Italiano
            "Controlli touch",
            "Trascina su un punto vuoto per guardarti intorno.",
            "Tocca un oggetto e trascina per prenderlo o spostarlo: leve, cassetti, "
                + "chiavistelli, maniglie. Gira in cerchio manovelle e chiavi.",
            "Mentre tieni qualcosa, appoggia un secondo dito lontano per guardarti intorno.",
            "Mentre tieni qualcosa, appoggia un secondo dito proprio accanto per girarlo "
                + "in mano: in cerchio per ruotarlo, di traverso per capovolgerlo, su o giù "
                + "per inclinarlo.",
            "Sfera di cristallo: appoggia due dita sulla sfera e spostale verso i punti luminosi.",
            "Mentre tieni qualcosa, il cursore a sinistra, sotto il pulsante di pausa, "
                + "lo avvicina o lo allontana.",
            "Allarga o avvicina due dita per avanzare o arretrare; trascina due dita "
                + "insieme per spostarti di lato, in alto o in basso, entro il punto in cui "
                + "sei. L'indicatore in alto a destra mostra dove ti trovi.",
            "Pulsante del teletrasporto, poi tocca un punto luminoso. Senza lasciare "
                + "l'oggetto, usa un altro dito per entrambi i tocchi. I cristalli visti "
                + "con l'oculare portano allo stesso modo nelle miniature.",
            "A destra: inventario e oculare. Indietro: pausa.",
            "Giroscopio (Opzioni \u2192 Giroscopio): ruota il telefono o avvicinalo e "
                + "allontanalo per spostare gli occhi, oppure ruotalo per girare la visuale.",
            "Tocca per chiudere. Opzioni \u2192 Visualizza comandi mostra di nuovo questo aiuto.",
        },
        {   // Русский
            "Сенсорное управление",
            "Проведите по свободному месту — осмотреться.",
            "Нажмите на предмет и тяните — взять или двигать: рычаги, ящики, засовы, "
                + "ручки. Рукоятки и ключи вращайте пальцем по кругу.",
            "Держа предмет, коснитесь вторым пальцем в стороне — оглядеться, не отпуская его.",
            "Держа предмет, коснитесь вторым пальцем рядом — повернуть в руке: по кругу — "
                + "повернуть, поперёк — перевернуть, вверх или вниз — наклонить.",
            "Хрустальный шар: коснитесь его двумя пальцами и двигайте их к светящимся точкам.",
            "Держа предмет, двигайте ползунок слева под кнопкой паузы — приблизить его или отдалить.",
            "Разведите или сведите два пальца — шаг вперёд или назад; сдвиньте два пальца "
                + "вместе — вбок, вверх или вниз, в пределах позиции. Индикатор справа вверху показывает, где вы.",
            "Кнопка телепорта, затем нажмите на светящуюся точку. Не отпуская предмет, нажмите "
                + "кнопку и точку вторым пальцем. Кристаллы, видимые в окуляр, так же ведут в миниатюры.",
            "Справа — инвентарь и окуляр. «Назад» — пауза.",
            "Гироскоп (Настройки → «Гироскоп»): поворачивайте телефон или двигайте его вперёд-назад, чтобы "
                + "сдвигать глаза, либо поворачивайте, чтобы поворачивать камеру.",
            "Нажмите, чтобы закрыть. Снова: Настройки → «Просмотр управления».",
        },
        {   // 日本語
            "タッチ操作",
            "何もない所をドラッグして見回す。",
            "物を押さえてドラッグすると、取ったり動かしたりできる（レバー、引き出し、かんぬき、取っ手）。クランクや鍵は指で円を描いて回す。",
            "物を持ったまま、離れた所に2本目の指を置くと見回せる。",
            "物を持ったまま、すぐ横に2本目の指を置くと手の中で回せる：円を描くと回転、横にスワイプで裏返し、上下で傾ける。",
            "水晶玉：2本の指で触れ、光る点に向かって動かす。",
            "物を持っている間、左側のポーズボタンの下にあるスライダーで近づけたり遠ざけたりできる。",
            "2本の指を広げる・狭めると前後に、2本の指をそろえて動かすと左右・上下に、その場所の範囲内で移動する。右上の表示で今いる位置がわかる。",
            "テレポートボタンを押し、光る場所をタップ。物を持ったまま、どちらも別の指でタップする。接眼レンズで見える結晶も同じようにミニチュアへ入れる。",
            "右側：インベントリと接眼レンズ。戻る：ポーズ。",
            "ジャイロ（オプション → ジャイロ）：スマホを回したり前後に動かしたりして目の位置を動かすか、回して視点を回せます。",
            "タップで閉じる。オプション → ビューコントロールで再表示。",
        },
        {   // 한국어
            "터치 조작",
            "빈 곳을 드래그해 주위를 둘러봅니다.",
            "물건을 눌러 드래그하면 집거나 움직일 수 있습니다: 레버, 서랍, 빗장, 손잡이. 크랭크와 열쇠는 원을 그리며 돌립니다.",
            "물건을 든 채 떨어진 곳에 두 번째 손가락을 대면 주위를 둘러봅니다.",
            "물건을 든 채 바로 옆에 두 번째 손가락을 대면 손 안에서 돌립니다: 원을 그리면 회전, 가로로 밀면 뒤집기, 위아래로 밀면 기울이기.",
            "수정 구슬: 두 손가락으로 터치한 뒤 빛나는 점을 향해 움직이세요.",
            "물건을 든 채 왼쪽 일시 정지 버튼 아래의 슬라이더를 움직이면 가까이 당기거나 멀리 밀 수 있습니다.",
            "두 손가락을 벌리거나 모으면 앞뒤로, 두 손가락을 함께 밀면 옆이나 위아래로 그 위치 안에서 움직입니다. 오른쪽 위 표시가 지금 위치를 보여 줍니다.",
            "텔레포트 버튼을 누른 뒤 빛나는 곳을 누르세요. 물건을 놓지 않은 채 다른 손가락으로 두 곳을 누르세요. 접안렌즈로 보이는 수정도 같은 방법으로 미니어처에 들어갑니다.",
            "오른쪽: 인벤토리와 접안렌즈. 뒤로: 일시 정지.",
            "자이로(옵션 → 자이로): 휴대폰을 돌리거나 앞뒤로 움직여 눈 위치를 옮기거나, 돌려서 시점을 돌립니다.",
            "눌러서 닫기. 옵션 → 컨트롤 보기에서 다시 볼 수 있습니다.",
        },
        {   // 简体中文
            "触屏操作",
            "在空白处拖动即可环顾四周。",
            "按住物体并拖动即可拿起或移动：拉杆、抽屉、门闩、把手。曲柄和钥匙用手指画圈转动。",
            "拿着物体时，在远处放下第二根手指即可环顾四周。",
            "拿着物体时，在它旁边放下第二根手指即可在手中转动：画圈旋转，横向滑动翻转，上下滑动倾斜。",
            "水晶球：用两根手指触摸球面，并将它们移向发光的点。",
            "拿着物体时，拖动左侧暂停按钮下方的滑块即可将其拉近或推远。",
            "双指张开或捏合即可前后移动，双指一起滑动即可左右或上下移动（限于当前位置范围内）；右上角的指示器显示你所在的位置。",
            "点击瞬移按钮，再点击发光的位置。拿着物体时，用另一根手指点击这两处，不要松开物体。通过目镜看到的水晶也以同样方式进入微缩世界。",
            "右侧：物品栏和目镜。返回：暂停。",
            "体感（选项 → 体感）：转动手机或前后移动手机来移动眼睛位置，或转动手机来转动视角。",
            "点击关闭。在选项 → 查看操作中可再次查看。",
        },
        {   // 繁體中文
            "觸控操作",
            "在空白處拖曳即可環顧四周。",
            "按住物體並拖曳即可拿起或移動：拉桿、抽屜、門閂、把手。曲柄和鑰匙用手指畫圈轉動。",
            "拿著物體時，在遠處放下第二根手指即可環顧四周。",
            "拿著物體時，在它旁邊放下第二根手指即可在手中轉動：畫圈旋轉，橫向滑動翻轉，上下滑動傾斜。",
            "水晶球：用兩根手指觸碰球面，並將它們移向發光的點。",
            "拿著物體時，拖曳左側暫停按鈕下方的滑桿即可將其拉近或推遠。",
            "雙指張開或捏合即可前後移動，雙指一起滑動即可左右或上下移動（限於目前位置範圍內）；右上角的指示器顯示你所在的位置。",
            "按下瞬間移動按鈕，再按發光的位置。拿著物體時，用另一根手指按這兩處，不要鬆開物體。透過目鏡看到的水晶也以同樣方式進入微縮世界。",
            "右側：物品欄和目鏡。返回：暫停。",
            "體感（選項 → 體感）：轉動手機或前後移動手機來移動眼睛位置，或轉動手機來轉動視角。",
            "點擊關閉。在選項 → 查看控制中可再次查看。",
        },
    };

    /**
     * Number of language rows; show falls back to row 0 for any index outside 0 to LANGUAGES - 1,
     * so adding a row to TEXT makes it selectable with no other change.
     */
    private static final int LANGUAGES = TEXT.length;

    /**
     * The six paints and the rect are allocated once and reused on every draw; onDraw changes only
     * the text sizes of title, body and foot.
     */
    private final Paint dim = new Paint();
    private final Paint card = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint title = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint body = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint foot = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Display density from the resources, used to scale every padding, gap, stroke width and text
     * size. A value of 2 turns 18 dp of padding into 36 pixels.
     */
    private final float dp;

    /** Row of {@link #TEXT}, or -1 until the card is first shown. */
    private int lang = -1;

    /**
     * Starts hidden and not focusable, so nothing is drawn and no focus is taken until show is
     * called. Colours and typefaces are fixed here, while text sizes are left for onDraw because
     * they depend on the view's size.
     */
    HelpCard(Context context) {
        super(context);
        dp = context.getResources().getDisplayMetrics().density;
        setVisibility(GONE);
        setFocusable(false);

        // Semi-transparent black laid over the whole view behind the card; the card itself uses a
        // nearly opaque dark fill.
        dim.setColor(0xB0000000);
        card.setColor(0xF0161310);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(1.5f * dp);
        border.setColor(0xFFB59A62);

        // Title is bold serif, body is plain serif, and the footer is italic serif with a lower
        // alpha than the body, so the closing hint looks fainter.
        title.setColor(0xFFE9D9B0);
        title.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        body.setColor(0xF2F3EBDD);
        body.setTypeface(Typeface.SERIF);
        foot.setColor(0xB0F3EBDD);
        foot.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
    }

    /**
     * Out-of-range indices, such as -1 or 10 with ten rows, fall back to English row 0. invalidate
     * forces a redraw even when the view was already visible with another language.
     */
    void show(int language) {
        lang = (language < 0 || language >= LANGUAGES) ? 0 : language;
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Leaves lang unchanged, so a later show sets it again.
     */
    void hide() {
        setVisibility(GONE);
    }

    /**
     * True only while the view is VISIBLE; GONE and INVISIBLE both count as not showing.
     */
    boolean showing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Wraps text to the given pixel width with a line-height multiplier of 1.08 and no extra
     * spacing. Both the measuring pass and the drawing pass build their layouts here, so their
     * heights agree as long as text, paint and width are the same.
     */
    private StaticLayout layout(CharSequence text, TextPaint paint, int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1.08f)
            .build();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // lang is -1 until show has run once, and there is no row to draw before that.
        if (lang < 0) {
            return;
        }
        // Row layout is fixed: index 0 is the title, the last index is the closing hint, and
        // everything in between is a bullet.
        String[] text = TEXT[lang];
        int w = getWidth();
        int h = getHeight();
        // Covers the whole view so the scene behind looks darkened around the card.
        canvas.drawRect(0, 0, w, h, dim);

        // The card width is 72% of the view width, capped at 640 dp. For example, w = 1080 and dp
        // = 2.625 give min(777.6, 1680) = 777. Then pad = (int) 47.25 = 47 and textW = 777 - 94 =
        // 683.
        int cardW = (int) Math.min(w * 0.72f, 640 * dp);
        int pad = (int) (18 * dp);
        int textW = cardW - pad * 2;

        // Shrink the text in half-point steps until the card fits the screen height.
        float size = 15f;
        // Holds the height measured at the size the loop stops on, which positions and sizes the
        // card below.
        float cardH = 0;
        // Tries 13 sizes, from 15 down to 9 in steps of 0.5. On each try the title is 1.35 times
        // and the footer 0.85 times the body size, so at 15 the title is 20.25 dp and the footer
        // 12.75 dp.
        for (; size >= 9f; size -= 0.5f) {
            title.setTextSize(size * 1.35f * dp);
            body.setTextSize(size * dp);
            foot.setTextSize(size * 0.85f * dp);
            // Card height is the top and bottom padding, plus the title, a 10 dp gap, the footer
            // and 8 dp. The drawing pass adds only 2 dp before the footer, so the footer ends 6 dp
            // above the bottom padding.
            cardH = pad * 2 + layout(text[0], title, textW).getHeight() + 10 * dp
                  + layout(text[text.length - 1], foot, textW).getHeight() + 8 * dp;
            // Each bullet is measured with the same "•  " prefix the drawing pass uses, so
            // wrapping and height match. Each bullet also adds a 6 dp gap after it.
            for (int i = 1; i < text.length - 1; i++) {
                cardH += layout("•  " + text[i], body, textW).getHeight() + 6 * dp;
            }
            // Stops at the first size whose card fits in 92% of the view height. At size 9 the
            // loop breaks even if the card is still taller, so size never drops below 9 and the
            // paints keep their size-9 settings.
            if (cardH <= h * 0.92f || size <= 9f) {
                break;
            }
        }

        // Centres the card. If it did not fit even at size 9, top is negative and the card spills
        // past the top and bottom edges equally.
        float left = (w - cardW) / 2f;
        float top = (h - cardH) / 2f;
        rect.set(left, top, left + cardW, top + cardH);
        // The fill is drawn before the 1.5 dp stroke with the same rect and 10 dp corner radius,
        // so the border sits on top of the fill's edge.
        canvas.drawRoundRect(rect, 10 * dp, 10 * dp, card);
        canvas.drawRoundRect(rect, 10 * dp, 10 * dp, border);

        // Drawing walks y down from the top padding with the same gaps the measurement summed, in
        // the same order: title, bullets, footer.
        float y = top + pad;
        StaticLayout head = layout(text[0], title, textW);
        // StaticLayout draws at the canvas origin, so each block is translated to its position
        // inside the card. save and restore undo the translation before the next block.
        canvas.save();
        canvas.translate(left + pad, y);
        head.draw(canvas);
        canvas.restore();
        // The same 10 dp gap after the title that the height sum included.
        y += head.getHeight() + 10 * dp;

        // Bullets are laid out again from the same text, paint and width as in the measuring pass,
        // so each height equals the one added to cardH.
        for (int i = 1; i < text.length - 1; i++) {
            StaticLayout line = layout("•  " + text[i], body, textW);
            canvas.save();
            canvas.translate(left + pad, y);
            line.draw(canvas);
            canvas.restore();
            y += line.getHeight() + 6 * dp;
        }
        // A 2 dp extra space between the last bullet's 6 dp gap and the footer.
        y += 2 * dp;
        // The footer uses the foot paint, already at 0.85 times the chosen body size from the last
        // loop pass.
        StaticLayout dismiss = layout(text[text.length - 1], foot, textW);
        canvas.save();
        canvas.translate(left + pad, y);
        dismiss.draw(canvas);
        canvas.restore();
    }
}
