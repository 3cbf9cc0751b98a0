/*
 * Parses a three-section home feed with fastjson and checks how HomeData.HomeDataResult maps the
 * sections onto list rows.
 */
package com.evrelin.player.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeDataTest {

	@Test
	public void sectionsTakeRowsOfThreeAndSeriesOneRow() {
		HomeData data = JSON.parseObject("{\"success\":{\"drawer\":["
				+ "{\"name\":\"a\",\"item\":[{},{},{},{}]},"
				+ "{\"act\":\"katong\",\"name\":\"b\",\"item\":[{},{},{},{},{}]},"
				+ "{\"name\":\"c\",\"item\":[{},{},{}]}]}}", HomeData.class);
		HomeData.HomeDataResult r = data.success;
		assertEquals(4, r.getCount());
		// Section a's four items take two rows of three (0-2), the katong section b takes one row
		// (2-3) and c takes one row (3-4), four rows in all. Row 1 is a's second row, which starts
		// at item 3.
		assertEquals("0-2 2-3 3-4", r.drawer.get(0).start + "-" + r.drawer.get(0).end + " " + r.drawer.get(1).start + "-"
				+ r.drawer.get(1).end + " " + r.drawer.get(2).start + "-" + r.drawer.get(2).end);
		assertEquals(3, r.getPos(1).pos);
		assertEquals("a", r.getPos(1).item.name);
		assertEquals(1, r.getItemViewType(2));
		assertEquals(0, r.getItemViewType(3));
		assertNull(r.getPos(4));
	}
}
