package com.fenrimex.team.lexbst.utils.listener;

/**
 * The outcome of a share, with the share target the share view passes.
 */
public interface ShareBack {
    void shareSuccess(int type);

    void shareCancle(int type);

    void shareFailed(int type);
}
