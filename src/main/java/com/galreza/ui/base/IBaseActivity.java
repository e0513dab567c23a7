/*
 * Lets fragments reach the hosting activity's DaoHelperManager.
 */
package com.galreza.ui.base;

import com.galreza.dao.DaoHelperManager;

public interface IBaseActivity {
    DaoHelperManager getDaoHelperManager();
}
