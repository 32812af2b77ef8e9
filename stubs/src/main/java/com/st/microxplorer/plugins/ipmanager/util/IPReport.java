/*
 * Stand-in for STM32CubeMX's IPReport: writes an IP's parameters into a PDF chapter,
 * a section per group of each tab, each a table of parameter and value, sub-parameters under their parent.
 */
package com.st.microxplorer.plugins.ipmanager.util;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Section;
import com.lowagie.text.pdf.PdfPTable;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.util.ArrayList;
import java.util.List;

public class IPReport {

	private static final Font PLAIN = new Font(Font.HELVETICA, 9);
	private static final Font UNDERLINED = new Font(Font.HELVETICA, 9, Font.UNDERLINE);

	private final Chapter chapter;
	private final ParamManager paramManager;
	private List<String> tabs = new ArrayList<String>();
	private List<String> groups = new ArrayList<String>();
	private List<String> underLineParams = new ArrayList<String>();

	public IPReport(Chapter chapter, IP ip, ParamManager paramManager) {
		this.chapter = chapter;
		this.paramManager = paramManager;
	}

	public void setListOfTabs(List<String> tabs) {
		this.tabs = tabs;
	}

	public void setListOfGroup(List<String> groups) {
		this.groups = groups;
	}

	public void setUnderLineParamList(List<String> underLineParams) {
		this.underLineParams = underLineParams;
	}

	public void getIPReport() throws BadElementException {
		for (String tab : tabs) {
			List<Parameter> params = paramManager.getIpParameters(tab, false);
			for (String group : groups) {
				PdfPTable table = new PdfPTable(2);
				for (Parameter param : params) {
					if (param.getGroup().equals(group) && !param.isParentParameter()) {
						addRow(table, param, "");
						if (param.getSubParameters() != null) {
							for (Parameter sub : param.getSubParameters()) {
								addRow(table, sub, "    ");
							}
						}
					}
				}
				if (table.size() > 0) {
					Section section = chapter.addSection(new Paragraph(group));
					section.add(table);
				}
			}
		}
	}

	private void addRow(PdfPTable table, Parameter param, String indent) {
		Font font = underLineParams.contains(param.getName()) ? UNDERLINED : PLAIN;
		String value = param.getCurrentValueComment() != null ? param.getCurrentValueComment() : "";
		table.addCell(new Phrase(indent + param.getComment(), font));
		table.addCell(new Phrase(value, font));
	}
}
