/*
 * A StickerItem subclass. The implicit super constructor already sets the inherited paint field.
 */
package app.sticker;

import android.graphics.Paint;

public class StickerItemImpl extends StickerItem{
    public StickerItemImpl() {
        new Paint();
    }
}
