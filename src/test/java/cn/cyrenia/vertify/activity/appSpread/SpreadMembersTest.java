/*
 * Drives the promoter screens for grade detail, member lists by tier and inactive members through
 * Robolectric, each opened from the promoter hub with a chosen member type in its summary. Each
 * helper writes the backend answer first, opens the hub, clicks the hub entry, takes the next
 * started activity and then waits for its request, so a fixture must be written before the click
 * that loads it. Assertions read views, request bodies, dialogs and toasts to pin the expected
 * rules: progress derived from points, privileges split over two grids, the number of tier pages
 * following member type, paging that grows one adapter, and the inactive-member banner.
 */
package cn.cyrenia.vertify.activity.appSpread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import org.robolectric.shadows.ShadowToast;

/**
 * promoter grade, downline members by tier, inactive members; tiers by
 * member type.
 */
@RunWith(RobolectricTestRunner.class)
public class SpreadMembersTest extends SpreadTestBase {

	/**
	 * Builds the hub summary answer; memberType is spliced in unquoted as a number, and it is the
	 * value the member tests vary to change how many tier pages the list screen shows.
	 */
	private static String summary(int memberType) {
		return "{\"retFlag\":\"1\",\"idSpread\":\"1\",\"points\":\"350\",\"memberType\":" + memberType + "}";
	}

	/**
	 * The content is the name plus a fixed suffix, so the dialog text expected after a grid click
	 * can be predicted from the privilege name alone.
	 */
	private static String privilege(String name) {
		return "{\"privilegeName\":\"" + name + "\",\"picUrl\":\"\",\"privilegeContent\":\"" + name + "的说明\"}";
	}

	/**
	 * The level-detail answer is written before the hub starts, the hub always gets member type 1,
	 * and the grade request is awaited only after the new activity exists, so its views are filled
	 * by the time the caller asserts.
	 */
	private SpreadGradeDetail grade(String json) throws Exception {
		write("getSpreadLevelDetail.json", json);
		SpreadPersonCenter hub = hub(summary(1));
		hub.findViewById(R.id.spread_person_center_ll_grade).performClick();
		SpreadGradeDetail grade = next(hub, SpreadGradeDetail.class);
		awaitRequest("getSpreadLevelDetail");
		return grade;
	}

	@Test
	public void gradeShowsProgressAndPrivileges() throws Exception {
		// Current points 30 of a next target 120 give 30 / 120 = 25 percent on the progress bar;
		// each list carries two privileges, one of them shared between the levels.
		SpreadGradeDetail grade = grade("{\"retFlag\":\"1\",\"currentGradeName\":\"银牌推广员\",\"nextGradeName\":\"金牌\","
				+ "\"currentPoint\":30,\"nextPoint\":120,\"gradeText\":\"再完成3笔交易即可升级\",\"gradeDetailUrl\":\"http%3A%2F%2F127.0.0.1%2Fgrade\","
				+ "\"privilegeList\":[" + privilege("专属客服") + "," + privilege("双倍佣金") + "],"
				+ "\"nextLevelPrivilegeList\":[" + privilege("专属客服") + "," + privilege("三倍佣金") + "]}");

		assertEquals("银牌推广员", text(grade, R.id.spread_grade_detail_tv_gradename));
		// The next-privilege heading is expected to be built from nextGradeName plus a suffix, not
		// from the current grade name.
		assertEquals("金牌推广员特权", text(grade, R.id.spread_grade_detail_tv_next_privilege));
		assertEquals("再完成3笔交易即可升级", text(grade, R.id.spread_grade_detail_tv_needpoint));
		assertEquals(25, ((ProgressBar) grade.findViewById(R.id.spread_grade_detail_progressbar)).getProgress());
		GridView current = (GridView) grade.findViewById(R.id.spread_grade_detail_gridview1);
		assertEquals(2, current.getAdapter().getCount());
		assertEquals(2, ((GridView) grade.findViewById(R.id.spread_grade_detail_gridview2)).getAdapter().getCount());
		assertEquals(View.GONE, grade.findViewById(R.id.spread_grade_detail_tv_none).getVisibility());
		assertEquals(View.VISIBLE, grade.findViewById(R.id.spread_grade_detail_ll_next_privilege).getVisibility());

		// Position 1 in the current grid is the second privilege, so the dialog must show that
		// privilege's content.
		current.performItemClick(null, 1, 0);
		assertEquals("双倍佣金的说明", dialogText(R.id.dialog_close_tv_content));

		// The detail link is expected to open the web screen with a fixed title and the url passed
		// on still percent-encoded, exactly as received.
		grade.findViewById(R.id.spread_grade_detail_tv_detail).performClick();
		Intent it = shadowOf(grade).getNextStartedActivity();
		assertEquals(SpreadWebView.class.getName(), it.getComponent().getClassName());
		assertEquals("等级说明", it.getStringExtra("title"));
		assertEquals("http%3A%2F%2F127.0.0.1%2Fgrade", it.getStringExtra("url"));
	}

	@Test
	public void gradeWhoseDetailFailedIgnoresTheDescriptionLink() throws Exception {
		// A failed answer (retFlag 0) leaves no description url, and the link must then start
		// nothing.
		SpreadGradeDetail grade = grade("{\"retFlag\":\"0\"}");
		grade.findViewById(R.id.spread_grade_detail_tv_detail).performClick();
		assertNull(shadowOf(grade).getNextStartedActivity());
	}

	@Test
	public void topGradeWithoutPrivileges() throws Exception {
		// Top grade, with next point 0 and empty lists: the expected progress is full (100) rather
		// than a division by zero, the next-privilege block is gone and the none label shows.
		SpreadGradeDetail grade = grade("{\"retFlag\":\"1\",\"currentGradeName\":\"金牌推广员\",\"nextGradeName\":\"\","
				+ "\"currentPoint\":300,\"nextPoint\":0,\"gradeText\":\"\",\"gradeDetailUrl\":\"\","
				+ "\"privilegeList\":[],\"nextLevelPrivilegeList\":[]}");
		assertEquals(View.GONE, grade.findViewById(R.id.spread_grade_detail_ll_next_privilege).getVisibility());
		assertEquals(View.VISIBLE, grade.findViewById(R.id.spread_grade_detail_tv_none).getVisibility());
		assertEquals(100, ((ProgressBar) grade.findViewById(R.id.spread_grade_detail_progressbar)).getProgress());
	}

	/**
	 * Only the member with the first fixture name gets a grade name; every other member gets an
	 * empty one, which the row is expected to hide.
	 */
	private static String member(String name) {
		return "{\"name\":\"" + name + "\",\"avatarUrl\":\"\",\"gradeName\":\"" + (name.equals("小明") ? "铜牌" : "")
				+ "\",\"lastLogin\":\"2026-12-01\",\"devotePoints\":\"12\",\"spreadNumber\":\"3\"}";
	}

	/**
	 * A count of 25 with two rows per answer leaves more to load, and one inactive member with a
	 * 30-day threshold feeds the banner text.
	 */
	private static final String MEMBERS = "{\"retFlag\":\"1\",\"count\":\"25\",\"unActiveMemberNum\":\"1\",\"activeRequestTime\":\"30\","
			+ "\"memberList\":[" + member("小明") + "," + member("小红") + "]}";

	/**
	 * The member list is reached from a hub whose summary carries the given member type, after the
	 * shared member fixture has been written.
	 */
	private SpreadMyMemberList members(int memberType) throws Exception {
		write("getMyMemberList.json", MEMBERS);
		SpreadPersonCenter hub = hub(summary(memberType));
		hub.findViewById(R.id.spread_person_center_ll_member).performClick();
		SpreadMyMemberList members = next(hub, SpreadMyMemberList.class);
		awaitRequest("getMyMemberList");
		return members;
	}

	/**
	 * The member lists carry a pull-down footer, so their adapter is a header wrapper; unwrapping
	 * it gives the data rows alone.
	 */
	private static ListAdapter wrapped(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void membersByTierAndInactiveBanner() throws Exception {
		// Member type 3 yields three tier pages, and the first load asks for tier 1.
		SpreadMyMemberList members = members(3);
		ViewPager pager = (ViewPager) members.findViewById(R.id.spread_member_list_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(request("getMyMemberList").contains("\"memberLevel\":\"1\""));

		ListView first = (ListView) pager.getChildAt(0);
		ListAdapter rows = wrapped(first);
		assertEquals(2, rows.getCount());
		View row = row(first, 0);
		assertEquals("小明", ((TextView) row.findViewById(R.id.spread_member_item_tv_name)).getText().toString());
		assertEquals("贡献佣金：12", ((TextView) row.findViewById(R.id.spread_member_item_tv_points)).getText().toString());
		// The second row has an empty grade name, so its grade label must be gone.
		assertEquals(View.GONE, row(first, 1).findViewById(R.id.spread_member_item_tv_gradename).getVisibility());
		assertEquals(View.VISIBLE, members.findViewById(R.id.spread_member_list_ll_unactive).getVisibility());
		// The banner text is built from unActiveMemberNum 1 and activeRequestTime 30.
		assertEquals("1名一级会员已超过30日未登录，被标记为非活跃会员。", text(members, R.id.spread_member_list_tv_unactive));

		// 25 in all: the next page is added to the same list, which keeps its adapter
		((View) first.findViewById(R.id.pulldownlistview_foot_tv_tip).getParent()).performClick();
		awaitRequest("getMyMemberList", 2);
		assertTrue(request("getMyMemberList").contains("\"currPage\":2"));
		assertSame(rows, wrapped(first));
		assertEquals(4, rows.getCount());

		// Switching to the second tier fires a third request, for memberLevel 2, and the inactive
		// banner is expected to hide on that tier.
		members.findViewById(R.id.spread_member_list_ll_member2).performClick();
		awaitRequest("getMyMemberList", 3);
		assertTrue(request("getMyMemberList").contains("\"memberLevel\":\"2\""));
		assertEquals(View.GONE, members.findViewById(R.id.spread_member_list_ll_unactive).getVisibility());
		assertEquals(View.VISIBLE, members.findViewById(R.id.spread_member_list_line2).getVisibility());

		// performClick ignores visibility, so the banner's listener is still exercised after the
		// banner was hidden.
		members.findViewById(R.id.spread_member_list_ll_unactive).performClick();
		assertEquals(SpreadUnActMemberList.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tiersFollowMemberType() throws Exception {
		// Member type 1 gives a single page and hides the tier switcher; type 2 gives two pages,
		// with the switcher shown but its third tab gone.
		SpreadMyMemberList one = members(1);
		assertEquals(1, ((ViewPager) one.findViewById(R.id.spread_member_list_viewpager)).getAdapter().getCount());
		assertEquals(View.GONE, one.findViewById(R.id.spread_member_list_ll_memberroot).getVisibility());

		SpreadMyMemberList two = members(2);
		assertEquals(2, ((ViewPager) two.findViewById(R.id.spread_member_list_viewpager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, two.findViewById(R.id.spread_member_list_ll_memberroot).getVisibility());
		assertEquals(View.GONE, two.findViewById(R.id.spread_member_list_ll_member3).getVisibility());
	}

	@Test
	public void inactiveMembers() throws Exception {
		// The count is lowered to 2, so the two rows are everything there is to load.
		write("getMyMemberList.json", MEMBERS.replace("\"count\":\"25\"", "\"count\":\"2\""));
		SpreadUnActMemberList list = start(SpreadUnActMemberList.class, intent(SpreadUnActMemberList.class));
		awaitRequest("getMyMemberList");
		// The inactive list requests memberLevel -1 instead of a tier number.
		assertTrue(request("getMyMemberList").contains("\"memberLevel\":\"-1\""));
		assertEquals("非活跃一级会员超过30天未登录，即不再获得此用户之后的贡献佣金。", text(list, R.id.spread_unactmember_list_tv_unactive));
		assertEquals(2, wrapped((ListView) list.findViewById(R.id.spread_member_unact_listview)).getCount());
		assertTrue(screen(list).contains("小红"));

		// The heading's info row repeats the same explanation in a dialog.
		list.findViewById(R.id.spread_unactmember_list_ll_unactive).performClick();
		assertEquals("非活跃一级会员超过30天未登录，即不再获得此用户之后的贡献佣金。", dialogText(R.id.dialog_close_tv_content));
	}

	@Test
	public void noMembersSaysSo() throws Exception {
		// An empty list with count 0 must leave no rows and show a no-content toast instead.
		write("getMyMemberList.json", "{\"retFlag\":\"1\",\"count\":\"0\",\"unActiveMemberNum\":\"0\",\"activeRequestTime\":\"30\",\"memberList\":[]}");
		SpreadUnActMemberList list = start(SpreadUnActMemberList.class, intent(SpreadUnActMemberList.class));
		awaitRequest("getMyMemberList");
		assertEquals(0, wrapped((ListView) list.findViewById(R.id.spread_member_unact_listview)).getCount());
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
	}
}
