/*
 * Empty base for list fragments, adding nothing to RoboListFragment.
 */
package com.galreza.ui.base;

import roboguice.fragment.RoboListFragment;

public abstract class BaseListFragment extends RoboListFragment {

}
