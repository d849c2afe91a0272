/*
 * Integer.compare takes its arguments swapped, so higher counts sort first. Equal counts compare
 * as 0, which leaves a stable sort in input order.
 */
package fenneria.makkhichoose.utils.site;

import java.util.Comparator;

import fenneria.makkhichoose.utils.AppUtils;

/**
 * More-used sites first, by AppUtils.getCount of their code.
 */
public class SiteComparator implements Comparator<Sites> {
    @Override
    public int compare(Sites first, Sites second) {
        return Integer.compare(AppUtils.getCount(second.getCode()), AppUtils.getCount(first.getCode()));
    }
}
