/*
 * Orders Aera entries by comparing their initials as Strings, so an initial of "#" sorts before
 * any uppercase letter.
 */
package com.hh.food.uitl;

import com.hh.food.model.Aera;

import java.util.Comparator;

/**
 * @ClassName: PinyinComparator
 * @TODO 用来对A-Z，#等26个字母进行排序
 */
public class PinyinComparator implements Comparator<Aera> {

    @Override
    public int compare(Aera o1, Aera o2) {
        return o1.getInitial().compareTo(o2.getInitial());
    }

}
