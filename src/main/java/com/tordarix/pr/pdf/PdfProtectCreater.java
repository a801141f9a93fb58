/*
 * Builds an SWT panel for password-protecting a PDF, made of a file chooser, owner and user
 * password fields, permission checkboxes, encryption-type radios and a Protect button. The
 * builders store their widgets in static fields and maps, and the two button listeners read them
 * back later, so all panels built by create share one set of state. Browse only accepts a readable
 * file that PdfHelper does not report as already encrypted. Protect checks the inputs, asks where
 * to save, combines the checked permission flags, takes the selected encryption type and passes
 * everything to PdfHelper.protect.
 */
package com.tordarix.pr.pdf;

import com.lowagie.text.pdf.PdfWriter;
import com.tordarix.fileutils.diverse.StringUtils;
import com.tordarix.pdf.PdfHelper;
import com.tordarix.pr.PasswordConstGetter;
import com.tordarix.swt.MFDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PdfProtectCreater {
	
	/**
	 * Static widget references written by the builders and read by the Browse and Protect
	 * listeners, which fire after create has returned.
	 */
	private static Text fileText;
	private static Text ownerPasText;
	private static Text userPasText;
	/**
	 * Maps each PdfWriter permission flag to its checkbox, so the Protect listener can OR together
	 * the keys of the checked boxes.
	 */
	private static final Map<Integer, Button> mapPermissionButton = new HashMap<Integer, Button>();
	/**
	 * Maps each encryption type code to its radio button; being a HashMap, its iteration order
	 * need not match the order the radios were added.
	 */
	private static final Map<Integer, Button> mapEncryptionTypeButton = new HashMap<Integer, Button>();

	/**
	 * Stacks the groups in one column, each stretched to the panel width, with the Protect button
	 * centered below them at a minimum width of 100.
	 */
	public static Composite create(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		comp.setLayout(gl);
		
		Composite compFilePath = createFilePath(comp);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		compFilePath.setLayoutData(gd);

		Composite compPas = createPas(comp);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		compPas.setLayoutData(gd);
		
		Composite compPermission = createPermission(comp);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		compPermission.setLayoutData(gd);
		
		Composite compEncryptionType = createEncryptionType(comp);
		gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		compEncryptionType.setLayoutData(gd);
		
		Button protectButton = createProtect(comp);
		gd = new GridData(SWT.CENTER, SWT.END, true, false);
		gd.minimumWidth = 100;
		protectButton.setLayoutData(gd);
		
		
		
		return comp;
	}
	
	private static Composite createFilePath(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText("PDF file");

		GridLayout gl = new GridLayout(3, false);
		group.setLayout(gl);		

		Label label = new Label(group, SWT.NONE);
		label.setText("File path");

        fileText = new Text(group, SWT.BORDER | SWT.SINGLE);
        GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        fileText.setLayoutData(gd);
        // Disabled so the path cannot be typed in and only enters through the Browse check below.
        fileText.setEnabled(false);

        Button addButton = new Button(group, SWT.PUSH);
        addButton.setText("Browse...");
        addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				FileDialog fd = new FileDialog(fileText.getShell(), SWT.OPEN);
				fd.setText("Open");
				
				String[] filterExt = PasswordConstGetter.getPasCheckCreator().getFileMask();
				fd.setFilterExtensions(filterExt);
				
				String fileName = fd.open();
				// A cancelled dialog returns before the field is touched, so the previous path
				// stays.
				if (StringUtils.isEmpty(fileName)) {
					return;
				}
				if (!new File(fileName).canRead()){
					MFDialog.inform(fileText.getShell(), "The file can't not be read.");
					return;
				}
				// Reading the PDF can throw for a damaged or non-PDF file; any Throwable is shown
				// as a message and the field is not updated.
				try {
					if (PdfHelper.isEncrypted(fileName)) {
						MFDialog.inform(fileText.getShell(), "The file already encrypted.");
						return;
					}
				} catch (Throwable e) {
					MFDialog.inform(fileText.getShell(), e.getMessage());
					return;
				}
				
				// The path is stored only after all three checks have passed.
				fileText.setText(fileName);
			}
		});
        
		return group;
	}
	
	private static Composite createPas(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText("Password");

		// Five columns for four widgets keeps both label and field pairs on a single row.
		GridLayout gl = new GridLayout(5, false);
		group.setLayout(gl);
		
		Label label = new Label(group, SWT.NONE);
		label.setText("Owner password");
        ownerPasText = new Text(group, SWT.BORDER | SWT.SINGLE);
        GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        ownerPasText.setLayoutData(gd);

		label = new Label(group, SWT.NONE);
		label.setText("User password");
		userPasText = new Text(group, SWT.BORDER | SWT.SINGLE);
        gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        userPasText.setLayoutData(gd);
        
		return group;
	}

	/**
	 * A flag that is already registered replaces the map entry, so only the last checkbox added
	 * for it is read by Protect.
	 */
	private static void addPermissionCheck(Composite parent, String text, int allow){
		Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		mapPermissionButton.put(allow, button);
	}
	
	/**
	 * ALLOW_PRINTING is 2052, that is 2048 | 4, so checking "Allow printing" also sets the bit
	 * used by "Allow degraded printing".
	 */
	private static Composite createPermission(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText("Permission");
		
		// PDF permission bit flags
		addPermissionCheck(group, "Allow printing", PdfWriter.ALLOW_PRINTING);
		addPermissionCheck(group, "Allow modify contents", PdfWriter.ALLOW_MODIFY_CONTENTS);
		addPermissionCheck(group, "Allow copy", PdfWriter.ALLOW_COPY);
		addPermissionCheck(group, "Allow modify annotations", PdfWriter.ALLOW_MODIFY_ANNOTATIONS);
		addPermissionCheck(group, "Allow fill in", PdfWriter.ALLOW_FILL_IN);
		addPermissionCheck(group, "Allow screenreaders", PdfWriter.ALLOW_SCREENREADERS);
		addPermissionCheck(group, "Allow assembly", PdfWriter.ALLOW_ASSEMBLY);
		addPermissionCheck(group, "Allow degraded printing", PdfWriter.ALLOW_DEGRADED_PRINTING);

		// The eight distinct flags give 8 / 2 = 4 columns, laying the checkboxes out in two rows
		// of four.
		GridLayout gl = new GridLayout((mapPermissionButton.size()/2), false);
		group.setLayout(gl);		
        
		return group;
	}

	/**
	 * The first radio added while the map is still empty, here AES 256, starts selected, and that
	 * matches the fallback used by Protect.
	 */
	private static void addEncryptionType(Composite parent, String text, int type){
		Button button = new Button(parent, SWT.RADIO);
		button.setText(text);
		if (mapEncryptionTypeButton.isEmpty()) {
			button.setSelection(true);
		}
		mapEncryptionTypeButton.put(type, button);
	}

	
	private static Composite createEncryptionType(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText("Encryption type");
		
		// encryption type codes passed to PdfHelper.protect
		addEncryptionType(group, "AES 256", PdfHelper.AES_256);
		addEncryptionType(group, "AES 128", PdfWriter.ENCRYPTION_AES_128);
		addEncryptionType(group, "Standart 128", PdfWriter.STANDARD_ENCRYPTION_128);
		addEncryptionType(group, "Standart 40", PdfWriter.STANDARD_ENCRYPTION_40);
		
		// One column per registered radio puts all the radios on one row.
		GridLayout gl = new GridLayout(mapEncryptionTypeButton.size(), false);
		group.setLayout(gl);		
        
		return group;
	}
	
	private static Button createProtect(Composite parent) {
        Button protectButton = new Button(parent, SWT.PUSH);
        protectButton.setText("Protect...");
        protectButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				final Shell shell = ownerPasText.getShell();
				
				// Inputs are checked in the order owner password, user password, file; the first
				// empty one is reported and no save dialog opens.
				if (StringUtils.isEmpty(ownerPasText.getText())) {
					MFDialog.inform(shell, "You must enter an owner password.");
					return;
				}
				if (StringUtils.isEmpty(userPasText.getText())) {
					MFDialog.inform(shell, "You must enter an user password.");
					return;
				}
				if (StringUtils.isEmpty(fileText.getText())) {
					MFDialog.inform(shell, "You must select a file.");
					return;
				}
				// The save dialog offers the same file mask as the Browse dialog.
				FileDialog fd = new FileDialog(fileText.getShell(), SWT.SAVE);
				fd.setText("Save as");
				
				fd.setFilterExtensions(PasswordConstGetter.getPasCheckCreator().getFileMask());
				
				String fileName = fd.open();
				if (StringUtils.isEmpty(fileName)) {
					return;
				}
				File f = new File(fileName);
		        // Overwriting needs confirmation and write access. The old file is replaced only
		        // once the protected copy is written.
		        if (f.exists())	{
		        	if (!MFDialog.question(shell, "File already exist. Overwrite?")) {
						return;
					}
					if (!f.canWrite()) {
						MFDialog.inform(shell, "Can't overwrite the file.");
						return;
					}
		        }
				
		        // Flags are OR-ed, so checking printing (2052) and copy (16) gives 2068; with
		        // nothing checked the value stays 0.
		        int permissions = 0;
		        for (Map.Entry<Integer, Button> entry : mapPermissionButton.entrySet()) {
					if (entry.getValue().getSelection()) {
						permissions |= entry.getKey();
					}
				}

		        // AES 256 is the fallback if no radio reports a selection, matching the default
		        // radio.
		        int encryptionType = PdfHelper.AES_256;
		        // The radios share one parent, so SWT lets at most one be selected, and the loop
		        // stops at it.
		        for (Map.Entry<Integer, Button> entry : mapEncryptionTypeButton.entrySet()) {
					if (entry.getValue().getSelection()) {
						encryptionType = entry.getKey();
					    break;
					}
				}

				try {
					// The user password is passed before the owner password, the reverse of the
					// order in which the fields appear on screen.
					PdfHelper.protect(fileText.getText(), fileName, userPasText.getText(), ownerPasText.getText(), permissions, encryptionType);
				} catch (Throwable e) {
					e.printStackTrace();
					MFDialog.error(shell, e.getMessage());
					return;
				}
				
				MFDialog.inform(shell, "The file was protected!");
			}
		});
        
        return protectButton;
	}
	
}
