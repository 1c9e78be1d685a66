// Stand-in for a vendor's business-card OCR engine binding (com.cardprj.CardApi), written for this app from its
// calls; not the vendor's code. The real engine is a native library; this one recognises nothing: NewEngine gives
// no engine (handle 0), which the app reports as an engine error.
package com.cardprj;

import android.content.Context;

import java.util.ArrayList;

public class CardApi {
    /** The handle of a new engine; always 0 (no engine) here. */
    public long NewEngine(int mode, Context context) {
        return 0;
    }

    public void FreeEngine(long engine, Context context) {
    }

    /** The fields read from the card image at imagePath; always none here. */
    public ArrayList<String> RecognizeCard(long engine, String imagePath, Context context) {
        return new ArrayList<>();
    }
}
