/*
 * Runs the area queries of CacheDaoHelper on the started app's database and compares each result,
 * rendered as a name:code:initial list, with the expected rows and their order.
 */
package com.hh.food.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galreza.dao.DaoHelper;
import com.hh.food.model.Aera;
import com.hh.food.testsupport.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The area queries on the database that the first start copies from the assets. */
public class AreaQueriesTest extends AppTest {

    /**
     * Renders each area as name:code:initial in list order, so one string comparison checks
     * contents and ordering together.
     */
    static String names(List<Aera> areas) {
        List<String> names = new ArrayList<String>();
        for (Aera a : areas) {
            names.add(a.getAeraname() + ":" + a.getAeracode() + ":" + a.getInitial());
        }
        return names.toString();
    }

    @Test
    public void citiesAreTheCodesEndingIn00HotCitiesAndDistrictsByParent() throws Exception {
        CacheDaoHelper db = (CacheDaoHelper) DaoHelper.getDaoHelper(startApp(), CacheDaoHelper.class);
        assertEquals("[北京:110000:b, 上海:310000:s, 浙江:330000:z, 福建:350000:f, 广东:440000:g, 杭州:330100:h, "
                + "宁波:330200:n, 福州:350100:f, 厦门:350200:x, 泉州:350500:q, 广州:440100:g, 深圳:440300:s]", names(db.queryAeras()));
        // Hot areas come back with "$" as their initial and in an order different from queryAeras.
        assertEquals("[广州:440100:$, 福建:350000:$, 上海:310000:$, 北京:110000:$]", names(db.queryHotAearas()));
        Aera fuzhou = db.queryAreaName("福州");
        assertEquals("[晋安区:350111:j, 仓山区:350104:c, 台江区:350103:t, 鼓楼区:350102:g]",
                names(db.queryAerasByPid(String.valueOf(fuzhou.getAeraid()))));
        assertEquals(fuzhou, db.queryAeras().get(7)); // same row, by id
        // Name lookup is exact: the name with an extra suffix character finds nothing.
        assertNull(db.queryAreaName("福州市"));
    }
}
