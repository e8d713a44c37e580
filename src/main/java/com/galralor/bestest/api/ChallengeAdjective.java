/*
 * Serializable adjective for a challenge title, holding its text, colors and display order; the
 * colors are stored as strings and parsed on each read. toCustom copies an adjective with
 * replacement text.
 */
package com.galralor.bestest.api;

import android.graphics.Color;

import com.galralor.bestest.util.Strings;

import java.io.Serializable;

public class ChallengeAdjective implements Serializable
{
  private static final float DEFAULT_ALPHA = 0.65f;
  /**
   * An id equal to this value makes isTypeYourOwn true; a null id does not, because equals is
   * called on the constant.
   */
  public static final Long TYPE_YOUR_OWN_ID = 0L;

  private Long id;
  private String text;
  private String textColor;
  private String backgroundColor;
  private Integer displayOrder;

  public boolean isTypeYourOwn()
  {
    return TYPE_YOUR_OWN_ID.equals(getId());
  }

  public Long getId()
  {
    return id;
  }

  public String getText()
  {
    return text;
  }

  public int getTextColor()
  {
    // Color.parseColor throws IllegalArgumentException for an unrecognised color string.
    return Color.parseColor(textColor);
  }

  public int getBackgroundColor()
  {
    return Color.parseColor(backgroundColor);
  }

  public int getBackgroundColorTransparent()
  {
    int color = getBackgroundColor();
    // Scales the existing alpha by 0.65 and rounds: an opaque color's 255 becomes 166 (255 * 0.65
    // = 165.75).
    int alpha = Math.round(Color.alpha(color) * DEFAULT_ALPHA);
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    return Color.argb(alpha, red, green, blue);
  }

  public Integer getDisplayOrder()
  {
    return displayOrder;
  }

  public ChallengeAdjective toCustom(final String text)
  {
    final ChallengeAdjective adjective = new ChallengeAdjective();
    adjective.id = this.id;
    // Null or empty text keeps this adjective's text; id and colors are always copied, so the copy
    // matches isTypeYourOwn whenever the source does.
    adjective.text = Strings.isEmpty(text) ? this.text : text;
    adjective.textColor = this.textColor;
    adjective.backgroundColor = this.backgroundColor;
    adjective.displayOrder = this.displayOrder;
    return adjective;
  }
}
