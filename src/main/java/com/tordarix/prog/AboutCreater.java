/*
 * Builds the About panel. A group shows the program's full name and site link, and when ProgInfo
 * marks the program as priced but RegisterUtils reports it unregistered, it also shows a bold
 * Register button that opens the order URL. A promo group linking to another program is added only
 * when the program is not priced. Everything is read from ProgInfo.INST and PromoInfo.INST, which
 * must be set before create runs.
 */
package com.tordarix.prog;

import com.tordarix.prog.promo.PromoInfo;
import com.tordarix.prog.register.RegisterUtils;
import com.tordarix.swt.FontUtils;
import com.tordarix.swt.MFDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class AboutCreater {
	
	public static Composite create(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		comp.setLayout(gl);
		
		Group group = createAbout(comp);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		group.setLayoutData(gd);

		// Priced and non-priced builds are exclusive here: only the non-priced one gets the promo
		// group.
		if (!ProgInfo.INST.isPrice()) {
			group = createPromo(comp);
			gd = new GridData(SWT.FILL, SWT.NONE, true, false);
			group.setLayoutData(gd);
		}
		
		return comp;
	}
	
	private static Group createAbout(Composite parent) {
		final Group groupAbout = new Group(parent, SWT.NONE);
		groupAbout.setText("About software");
		GridLayout gl = new GridLayout(1, false);
		groupAbout.setLayout(gl);
		
		Label labelProgName = new Label(groupAbout, SWT.NONE);
		labelProgName.setText(ProgInfo.INST.getFullName());
		MFDialog.labelUrl(groupAbout, ProgInfo.INST.getSiteUrl());
		
		
		// Both conditions must hold, so a registered copy of a priced program shows no button at
		// all.
		if (ProgInfo.INST.isPrice() && !RegisterUtils.isRegistered()) {
			Button button = new Button(groupAbout, SWT.PUSH);
			button.setText("Register");

			// Grabs spare space in both directions but stays aligned at the start, with a minimum
			// width of 75.
			GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, true, true);
			gd.minimumWidth = 75;
			button.setLayoutData(gd);
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					MFDialog.openUrl(ProgInfo.INST.getOrderUrl());
				}
			});

			FontUtils.bold(button);
		}

		return groupAbout;
	}

	private static Group createPromo(Composite parent) {
		final Group groupPromo = new Group(parent, SWT.NONE);
		groupPromo.setText("Our good software");
		GridLayout gl = new GridLayout(1, false);
		groupPromo.setLayout(gl);
		
		Label labelProgName = new Label(groupPromo, SWT.NONE);
		labelProgName.setText(PromoInfo.INST.getProgName());

		MFDialog.labelUrl(groupPromo, PromoInfo.INST.getUrl());

		return groupPromo;
	}

}
