/*
 * Contract for a view that exposes the TXLivePusher it streams with.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.widget;

import com.tencent.rtmp.TXLivePusher;

public interface LiveAnchorView {
    TXLivePusher getPusher();
}
