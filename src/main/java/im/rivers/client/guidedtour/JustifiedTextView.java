/*
 * Shows text justified to the view's width. From API level O the platform's inter-word
 * justification does the work. On older versions onDraw rebuilds the text once per change,
 * greedily packing words into lines measured with the view's paint and filling each full line with
 * hair spaces, then sets that text back on the view.
 */
package im.rivers.client.guidedtour;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JustifiedTextView extends AppCompatTextView {

    private List<String> lines = new ArrayList<>();
    private List<String> currentWords = new ArrayList<>();
    private List<String> wordBuffer = new ArrayList<>();

    /**
     * Last text produced by justification, compared with the current text so the work runs only
     * when the text changes.
     */
    private String text = "";
    private int lineWidth;

    private Random random = new Random();

    public JustifiedTextView(Context context) {
        super(context);
        this.applyJustification();
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyJustification();
    }

    public JustifiedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.applyJustification();
    }

    private void applyJustification() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            setJustificationMode(android.text.Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onDraw(canvas);
        } else {
            // After the setText below, the view's text equals this.text, so the following draw
            // goes straight to super.
            if (!this.text.equals(this.getText().toString())) {
                ViewGroup.LayoutParams params = this.getLayoutParams();
                String text = this.getText().toString();
                this.lineWidth = this.getMeasuredWidth() - (this.getPaddingLeft() + this.getPaddingRight());
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT; a wrap-content width, a width of 0 or
                // less, or empty text is drawn unchanged.
                if (params.width != -2 && this.lineWidth > 0 && !text.isEmpty()) {
                    this.text = this.justifyText(text);
                    if (!this.text.isEmpty()) {
                        // This pass draws nothing itself; the new text is drawn on a later pass.
                        // Lines and words are cleared after a non-empty result so the next text
                        // starts fresh.
                        this.setText(this.text);
                        this.lines.clear();
                        this.currentWords.clear();
                    }
                } else {
                    super.onDraw(canvas);
                }
            } else {
                super.onDraw(canvas);
            }
        }
    }

    /**
     * Words are split on single spaces. A word that still fits with trailing spaces joins the
     * line; otherwise the line is justified and a new one started. A word holding a line break
     * closes its line unpadded, the last line gets no padding, and lines are joined with nothing
     * between them.
     */
    private String justifyText(String text) {
        String[] words = text.split(" ");
        boolean part;
        String[] wordArray = words;
        int wordCount = words.length;

        for (int index = 0; index < wordCount; ++index) {
            String word = wordArray[index];
            part = false;
            if (word.contains("\n") || word.contains("\r")) {
                part = true;
            }

            if (this.fitsInLine(word, this.currentWords, true)) {
                this.addWord(word, part);
            } else {
                this.lines.add(this.justifyLine(this.currentWords));
                this.currentWords.clear();
                this.addWord(word, part);
            }
        }

        if (this.currentWords.size() > 0) {
            this.lines.add(this.joinWords(this.currentWords, true));
        }

        return this.joinWords(this.lines, false);
    }

    private void addWord(String word, boolean isLineBreak) {
        this.currentWords.add(word);
        if (isLineBreak) {
            this.lines.add(this.joinLine(this.currentWords));
            this.currentWords.clear();
        }

    }

    private String joinWords(List<String> list, boolean end) {
        StringBuilder builder = new StringBuilder();

        for (String word : list) {
            builder.append(word);
            if (end) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    private String joinLine(List<String> list) {
        StringBuilder builder = new StringBuilder();

        for (String word : list) {
            builder.append(word);
            if (!word.contains("\n") && !word.contains("\r")) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * Each word is followed by a space, and insert positions run from 1 to size - 2: with two
     * words the buffer is [a, " ", b, " "], so hair spaces land at 1 or 2, both in the gap.
     * Single-word lines stay unpadded.
     */
    private String justifyLine(List<String> currentWords) {
        this.wordBuffer.clear();

        for (String word : currentWords) {
            this.wordBuffer.add(word);
            this.wordBuffer.add(" ");
        }
        if (currentWords.size() > 1) {
            // Hair spaces go into random gaps until the line is full.
            while (this.fitsInLine("\u200a", this.wordBuffer, false)) {
                this.wordBuffer.add(this.randomInt(this.wordBuffer.size() - 2), "\u200a");
            }
        }

        return this.joinWords(this.wordBuffer, false);
    }

    /**
     * True only when the joined words plus the word measure strictly less than lineWidth.
     */
    private boolean fitsInLine(String word, List<String> words, boolean hasTrailingSpace) {
        String line = this.joinWords(words, hasTrailingSpace) + word;
        return this.getPaint().measureText(line) < (float) this.lineWidth;
    }

    /**
     * Returns a value from 1 to max inclusive; max must be positive.
     */
    private int randomInt(int max) {
        return this.random.nextInt(max) + 1;
    }
}
