/*
 * Builds the About page and the ProgressLog bottom bar on a fresh shell for each test, and swaps
 * ProgInfo.INST between priced and free builds and between empty and set social URLs. Each widget
 * tree is flattened to one string of texts and compared. PromoInfo.INST is set in setUp because
 * the free-build About page shows the promoted program.
 */
package com.tordarix.prog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordarix.prog.promo.PromoInfo;
import com.tordarix.swt.TextLink;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AboutCreaterTest {

	private Shell shell;

	@Before
	public void setUp() {
		shell = new Shell(Display.getDefault());
		PromoInfo.INST = new PromoInfo("Promoted", new TextLink("promo", "http://localhost/promo"));
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	private static void setProgInfo(boolean price, String facebookUrl, String twitterUrl) {
		// Only the price flag and the last two URLs vary; the other ProgInfo arguments stay fixed
		// so the expected strings stay stable.
		ProgInfo.INST = new ProgInfo("Tool", "2.1", new TextLink("site", "http://localhost/"), "t", "http://localhost/order", price, "", null, 0, facebookUrl, twitterUrl);
	}

	/**
	 * Groups and buttons get a prefix, labels give their bare text, and other controls add only
	 * their children, read depth-first, so the string follows widget order.
	 */
	private static String texts(Control control) {
		StringBuilder sb = new StringBuilder();
		if (control instanceof Group) {
			sb.append("group:").append(((Group)control).getText()).append(';');
		} else if (control instanceof Button) {
			sb.append("button:").append(((Button)control).getText()).append(';');
		} else if (control instanceof Label) {
			sb.append(((Label)control).getText()).append(';');
		}
		if (control instanceof Composite) {
			for (Control c : ((Composite)control).getChildren()) {
				sb.append(texts(c));
			}
		}
		return sb.toString();
	}

	@Test
	public void aboutPageShowsRegisterInPricedAndPromoInFreeBuild() {
		setProgInfo(true, "", "");
		// The priced build shows a Register button, while the free build replaces it with a group
		// holding PromoInfo's name and link text.
		assertEquals("group:About software;Tool 2.1;site;button:Register;", texts(AboutCreater.create(shell)));

		setProgInfo(false, "", "");
		assertEquals("group:About software;Tool 2.1;site;group:Our good software;Promoted;promo;",
				texts(AboutCreater.create(shell)));
	}

	@Test
	public void bottomBarLeavesOutEmptyLinks() {
		setProgInfo(false, "", "http://localhost/t");
		Composite bar = ProgressLog.create(shell);
		// The bar's second child holds the site link, the optional Register button and the social
		// toolbar.
		Composite info = (Composite)bar.getChildren()[1];
		// In the free build with an empty first URL, the toolbar is the first child and carries
		// one item, and the only label is the site link.
		assertEquals(1, ((ToolBar)info.getChildren()[0]).getItemCount());
		assertEquals("site;", texts(info));

		setProgInfo(true, "http://localhost/f", "http://localhost/t");
		info = (Composite)ProgressLog.create(shell).getChildren()[1];
		// In the priced build, Register comes first and shifts the toolbar to index 1; with both
		// URLs set, it has two items.
		assertEquals(2, ((ToolBar)info.getChildren()[1]).getItemCount());
		assertTrue(texts(info).startsWith("Register"));
	}
}
