/*
 * Declares what a progress indicator offers: checking whether it is visible, reading a usage
 * count, and showing, hiding and stopping it.
 */
package com.galreza.ui.view.progress;

public interface IProgressBar {
    public boolean isShowing();

    public void showProgress();

    public void hideProgress();

    public int getProgressCount();

    public void stopProgress();
}
