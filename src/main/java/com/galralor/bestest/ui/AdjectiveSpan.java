package com.galralor.bestest.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeAdjective;
import com.galralor.bestest.config.BootstrapApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Background color span for adjectives that also sets the text color.
 * <p/>
 * Build the SpannableStringBuilder as follows:
 * <p/>
 * SpannableStringBuilder spanBuilder = new SpannableStringBuilder(sentence);
 * spanBuilder.setSpan(adjectiveSpan, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 */
public class AdjectiveSpan extends BackgroundColorSpan {

    private final int foregroundColor;

    public AdjectiveSpan(int backgroundColor, int foregroundColor) {
        super(backgroundColor);
        this.foregroundColor = foregroundColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base span only sets the paint's background color, so the text color is set here too.
        ds.setColor(foregroundColor);
        super.updateDrawState(ds);
    }

    /**
     * Builds the title as the padded adjective, a space and the subtitle, with the adjective in
     * its own colors and the whole text in the app's default or bold typeface.
     */
    public static CharSequence toTitle(Challenge challenge, boolean bold) {
        final ChallengeAdjective challengeAdjective = challenge.getAdjective();
        // NB: note the spaces at the beginning and the end; they pad the adjective's background.
        final String adjectiveText = String.format(" %s ", challengeAdjective.getText());
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.format("%s %s", adjectiveText, challenge.getSubTitle()));
        AdjectiveSpan adjectiveSpan = new AdjectiveSpan(challengeAdjective.getBackgroundColor(), challengeAdjective.getTextColor());
        // The span ends at the padded adjective's length. For example, "big" becomes " big " (5
        // chars), so 0..5 is highlighted and the separating space is not.
        ssb.setSpan(adjectiveSpan, 0, adjectiveText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final Typeface typeface = (bold ? BootstrapApplication.getInstance().getDefaultBoldTypeface() : BootstrapApplication.getInstance().getDefaultTypeface());
        CalligraphyTypefaceSpan typefaceSpan = TypefaceUtils.getSpan(typeface);
        // With INCLUSIVE_INCLUSIVE, text later inserted at either end also gets the typeface.
        ssb.setSpan(typefaceSpan, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

}
