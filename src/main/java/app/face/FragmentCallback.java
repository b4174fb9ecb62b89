/*
 * Declares one callback that hands a PageFragment over to be attached.
 */
package app.face;

import page.PageFragment;

public interface FragmentCallback {

    void attachFragment(PageFragment fragment);

}
