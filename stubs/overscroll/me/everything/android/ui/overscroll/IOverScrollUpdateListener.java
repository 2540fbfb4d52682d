/* Stand-in for overscroll-decor's IOverScrollUpdateListener (the library isn't served here). */
package me.everything.android.ui.overscroll;

public interface IOverScrollUpdateListener {
    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);
}
