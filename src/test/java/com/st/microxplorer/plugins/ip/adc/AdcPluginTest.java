/*
 * Each test opens a fresh project built from a sample .ioc plus override lines, takes the attached
 * plug-ins keyed by instance name, and checks the results in the sheet's rows, the IP's stored
 * parameter values and its non-pinout modes. The static helpers share the same view of the sheet.
 * rows flattens top-level rows with their direct sub-rows. edit and choose set a row's value so
 * the view's listener reacts. values and rankModes read the outcome back. SdadcTest reuses these
 * helpers, so changing their behaviour affects both test classes.
 */
package com.st.microxplorer.plugins.ip.adc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.plugins.ip.adc.gui.ADCParametersView;
import com.st.microxplorer.plugins.ip.adc.gui.SpinnerCellRenderer;
import com.st.microxplorer.plugins.ip.adc.model.ADCParamManager;
import com.st.microxplorer.plugins.ip.adc.model.ADCParameterProperty;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/** The ADC plug-in on the STM32F407 and STM32F303 samples, attached by the host stand-in as ADC.main attaches it. */
public class AdcPluginTest {

	/** Opens a sample project, with extra lines that override its values, and attaches the plug-in. */
	static Map<String, IPUIPlugin> open(String sample, String extraLines) throws Exception {
		// The .ioc suffix and a new temporary file per call keep tests from sharing a project, and
		// deleteOnExit removes each file only when the JVM ends.
		File project = File.createTempFile("project", ".ioc");
		project.deleteOnExit();
		// The sample path is relative to the working directory, so the tests must run from the
		// folder that holds stubs.
		String text = new String(Files.readAllBytes(Paths.get("stubs", sample)), StandardCharsets.UTF_8);
		// The newline before the extra lines keeps a sample that lacks a final newline from
		// joining its last line to the first extra one; an empty extraLines adds only blank lines.
		Files.write(project.toPath(), (text + "\n" + extraLines + "\n").getBytes(StandardCharsets.UTF_8));
		// Registration runs on every call and before MicroXplorer.open, which returns the attached
		// plug-ins keyed by instance name.
		IpPluginManagement.registerViewForDebug(ADC.class, "ADC.*");
		return MicroXplorer.open(project.getPath());
	}

	/** The parameter sheet of the plug-in's configuration screen. */
	static ADCParametersView view(IPUIPlugin plugin) {
		// Component 0 of the MainPanel is the sheet and component 1 is the button panel that click
		// uses; a UI that is not a MainPanel, such as SDADC2's warning pane in SdadcTest, fails
		// this cast.
		return (ADCParametersView) ((MainPanel) plugin.getUI()).getComponent(0);
	}

	/** The rows of that name the sheet's table holds, sub-rows included. */
	static List<ParameterProperty> rows(ADCParametersView view, String name) {
		List<ParameterProperty> result = new ArrayList<ParameterProperty>();
		// Only one level is searched: a top-level row, then its direct sub-rows, in table-model
		// order, so rows(view, "Channel").get(1) is the channel under the second rank.
		for (Property prop : view.getTable().getSheetModel().getProperties()) {
			List<Property> withSubs = new ArrayList<Property>(Arrays.asList(prop.getSubProperties()));
			// The parent goes first, so a name found on both a row and its sub-row yields the
			// parent first.
			withSubs.add(0, prop);
			for (Property p : withSubs) {
				if (p.getName().equals(name)) {
					// This cast assumes that every matching row is a ParameterProperty.
					result.add((ParameterProperty) p);
				}
			}
		}
		return result;
	}

	static ParameterProperty row(ADCParametersView view, String name) {
		// This takes the first match and throws IndexOutOfBoundsException when no row has the
		// name.
		return rows(view, name).get(0);
	}

	/** Edits a row as the sheet does: the property changes and the view's listener handles it. */
	static void edit(ADCParametersView view, String name, Object value) {
		// The value goes through the property, not the table, so no cell editor is involved and no
		// bounds are checked here.
		row(view, name).setValue(value);
	}

	static void choose(ParameterProperty prop, String value) {
		// This compares against each ParamValue's string value; an unmatched value leaves the row
		// unchanged without failing, and duplicates would each be set, so the last one wins.
		for (Parameter.ParamValue v : prop.getCorrespondingParameter().getParamValues()) {
			if (v.getValue().equals(value)) {
				prop.setValue(v);
			}
		}
	}

	static List<String> values(ADCParametersView view, String name) {
		List<String> result = new ArrayList<String>();
		for (ParameterProperty prop : rows(view, name)) {
			// String.valueOf turns an Integer rank of 1 into "1" and a null value into "null",
			// which is why the rank lists are compared as strings.
			result.add(String.valueOf(prop.getValue()));
		}
		return result;
	}

	static int rankModes(IP ip) {
		int n = 0;
		for (Mode mode : ip.getListOfNonPinoutModes()) {
			// Only regular-conversion modes count; ids "1#ChannelRegularConversion" and
			// "2#ChannelRegularConversion" give 2, and injected ranks are ignored.
			n += mode.getId().endsWith("#ChannelRegularConversion") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void attachesEachInstanceWithItsStateAndDependencies() throws Exception {
		Map<String, IPUIPlugin> plugins = open("STM32F407.ioc", "");
		// Copying keySet into a list makes the assertion check the order of the instances as well
		// as their names.
		assertEquals(Arrays.asList("ADC1", "ADC2", "ADC3"), new ArrayList<String>(plugins.keySet()));
		assertEquals("OK", plugins.get("ADC1").mState);
		assertEquals("NOT_USED", plugins.get("ADC3").mState);
		assertEquals(Arrays.asList("ADC2"), plugins.get("ADC1").getDependencyList());
		// a value out of its bounds makes the state an error
		plugins = open("STM32F407.ioc", "ADC2.HighThreshold=5000");
		assertEquals("ERROR", plugins.get("ADC2").mState);
		// its pinout modes gone, an enabled instance is not used, whatever its last state
		plugins.get("ADC2").ip.getModesSet().clear();
		plugins.get("ADC2").setConfigurationState();
		assertEquals("NOT_USED", plugins.get("ADC2").mState);
	}

	@Test
	public void rankChannelsComeFromThePinoutModesSet() throws Exception {
		IP adc1 = open("STM32F407.ioc", "").get("ADC1").ip;
		ADCParamManager manager = new ADCParamManager(adc1);
		// The parameters are filled only by this call, so getIpParameters is read after it.
		manager.updateIpParameters();
		Parameter rank = null;
		for (Parameter p : manager.getIpParameters()) {
			// The loop keeps the last parameter named Rank; without one, rank stays null and the
			// next assertion throws NullPointerException.
			rank = p.getName().equals("Rank") ? p : rank;
		}
		assertEquals("1", rank.getCurrentValue());
		Parameter channel = rank.getSubParameters().get(0);
		assertEquals(Arrays.asList("ADC_CHANNEL_0", "ADC_CHANNEL_1", "ADC_CHANNEL_TEMPSENSOR"), channel.getPossibleValues());
		assertEquals("1", adc1.getParameterValue("NbrOfConversionFlag", null));
		// with its first rank there, no other is added
		manager.addFirstChannelConversion();
		assertEquals(1, rankModes(adc1));
	}

	@Test
	public void clockPrescalerOutsideFadcLeavesTheListAndComesBack() throws Exception {
		IP adc1 = open("STM32F407.ioc", "").get("ADC1").ip;
		ADCParamManager manager = new ADCParamManager(adc1);
		// With the sample's own PCLK2, the DIV2 condition holds and DIV2 is missing from the
		// offered prescalers, while the other three remain.
		manager.checkClockPrescalerCondition();
		assertTrue(adc1.parser.checkCondition("ADC_CLOCK_SYNC_PCLK_DIV2_ADC1"));
		assertEquals(Arrays.asList("ADC_CLOCK_SYNC_PCLK_DIV4", "ADC_CLOCK_SYNC_PCLK_DIV6", "ADC_CLOCK_SYNC_PCLK_DIV8"),
				manager.getParam("ClockPrescaler").getPossibleValues());
		// 60 MHz / 2 = 30 MHz is within 36 MHz
		adc1 = open("STM32F407.ioc", "RCC.PCLK2=60000000").get("ADC1").ip;
		new ADCParamManager(adc1).checkClockPrescalerCondition();
		assertFalse(adc1.parser.checkCondition("ADC_CLOCK_SYNC_PCLK_DIV2_ADC1"));
		// 4 MHz / 8 = 0.5 MHz is under the 0.6 MHz minimum
		adc1 = open("STM32F407.ioc", "RCC.PCLK2=4000000").get("ADC1").ip;
		new ADCParamManager(adc1).checkClockPrescalerCondition();
		// At 4 MHz, DIV8 gives 0.5 MHz, which is under the minimum, so its condition holds; DIV6
		// gives about 0.67 MHz, which is above it, so DIV6 stays allowed.
		assertTrue(adc1.parser.checkCondition("ADC_CLOCK_SYNC_PCLK_DIV8_ADC1"));
		assertFalse(adc1.parser.checkCondition("ADC_CLOCK_SYNC_PCLK_DIV6_ADC1"));
	}

	@Test
	public void sheetShowsACategoryPerModeAndRankRowsUnderRank() throws Exception {
		ADCParametersView view = view(open("STM32F407.ioc", "").get("ADC1"));
		List<String> categories = new ArrayList<String>();
		// Categories are collected in order of first appearance, so the assertion also fixes the
		// order in which the sheet lists the modes.
		for (ParameterProperty prop : view.getADCProperties()) {
			if (!categories.contains(prop.getCategory())) {
				categories.add(prop.getCategory());
			}
		}
		assertEquals(Arrays.asList("ADC_Settings", "ADCs_Common_Settings", "ADC_Regular_ConversionMode",
				"ADC_Injected_ConversionMode", "WatchDog"), categories);
		ParameterProperty rank = row(view, "Rank");
		// The rank row holds an Integer, not a string, which is why the row is compared with 1.
		assertEquals(1, rank.getValue());
		assertEquals("Channel", rank.getSubProperties()[0].getName());
		assertEquals("SamplingTime", rank.getSubProperties()[1].getName());
	}

	@Test
	public void numberOfConversionAddsAndRemovesRanks() throws Exception {
		IPUIPlugin adc1 = open("STM32F407.ioc", "").get("ADC1");
		ADCParametersView view = view(adc1);
		edit(view, "NbrOfConversion", 3);
		assertEquals(Arrays.asList("1", "2", "3"), values(view, "Rank"));
		for (ParameterProperty channel : rows(view, "Channel")) {
			// Each new rank's channel offers the same three channels that the pinout gives rank 1.
			assertEquals(3, channel.getCorrespondingParameter().getParamValues().size());
		}
		edit(view, "NbrOfConversion", 2);
		assertEquals(Arrays.asList("1", "2"), values(view, "Rank"));
		assertEquals(2, rankModes(adc1.ip));
		// out of its 1..16 bounds, no rank is added
		edit(view, "NbrOfConversion", 17);
		assertEquals(2, rankModes(adc1.ip));
	}

	/** Clicks one of the host's buttons under the sheet. */
	static void click(MainPanel panel, String text) {
		// Every child of the button panel is cast to JButton, and each button whose text matches
		// is clicked.
		for (Component button : ((JPanel) panel.getComponent(1)).getComponents()) {
			if (((JButton) button).getText().equals(text)) {
				((JButton) button).doClick();
			}
		}
	}

	@Test
	public void cancelBringsBackTheOpeningStateApplyAndOkKeepTheNewOne() throws Exception {
		IPUIPlugin adc1 = open("STM32F407.ioc", "").get("ADC1");
		MainPanel panel = (MainPanel) adc1.getUI();
		ADCParametersView view = (ADCParametersView) panel.getComponent(0);
		edit(view, "NbrOfConversion", 3);
		// Cancel must roll back the sheet rows, the stored NbrOfConversion and the rank modes
		// together.
		click(panel, "Cancel");
		assertEquals(Arrays.asList("1"), values(view, "Rank"));
		assertEquals("1", adc1.ip.getParameterValue("NbrOfConversion", null));
		assertEquals(1, rankModes(adc1.ip));
		edit(view, "NbrOfConversion", 2);
		// Apply commits two ranks as the new baseline, so the following Cancel returns to two, not
		// to the first one.
		click(panel, "Apply");
		click(panel, "Cancel");
		assertEquals(Arrays.asList("1", "2"), values(view, "Rank"));
		edit(view, "NbrOfConversion", 3);
		// Ok also commits, so the Cancel after it leaves NbrOfConversion at 3.
		click(panel, "Ok");
		click(panel, "Cancel");
		assertEquals("3", adc1.ip.getParameterValue("NbrOfConversion", null));
	}

	@Test
	public void restoreDefaultBringsNumberOfConversionBackToOne() throws Exception {
		IPUIPlugin adc1 = open("STM32F407.ioc", "ADC1.Resolution=ADC_RESOLUTION_8B").get("ADC1");
		ADCParametersView view = view(adc1);
		edit(view, "NbrOfConversion", 3);
		// Restoring defaults resets both the edited conversion count and the Resolution that the
		// extra line overrode to 8 bits.
		view.restoreDefaultValues();
		assertEquals("1", adc1.ip.getParameterValue("NbrOfConversion", null));
		assertEquals("ADC_RESOLUTION_12B", adc1.ip.getParameterValue("Resolution", null));
		assertEquals(Arrays.asList("1"), values(view, "Rank"));
		assertEquals(1, rankModes(adc1.ip));
	}

	@Test
	public void commonSettingsAreSetOnTheMasterAndReadOnlyOnSlaves() throws Exception {
		Map<String, IPUIPlugin> plugins = open("STM32F407.ioc", "");
		ADCParametersView adc1 = view(plugins.get("ADC1"));
		// Choosing on the master also writes the common setting into ADC2's IP.
		choose(row(adc1, "ClockPrescaler"), "ADC_CLOCK_SYNC_PCLK_DIV6");
		assertEquals("ADC_CLOCK_SYNC_PCLK_DIV6", plugins.get("ADC2").ip.getParameterValue("ClockPrescaler", null));
		assertTrue(row(adc1, "ClockPrescaler").isEditable());
		ADCParametersView adc2 = view(plugins.get("ADC2"));
		ParameterProperty prescaler = row(adc2, "ClockPrescaler");
		assertFalse(prescaler.isEditable());
		assertTrue(prescaler.getShortDescription().contains("modified only from the master ADC1"));
		// The slave's row shows the value copied from the master.
		assertEquals("ADC_CLOCK_SYNC_PCLK_DIV6", ((Parameter.ParamValue) prescaler.getValue()).getValue());
		// Only common settings are locked; ADC2's own Resolution stays editable.
		assertTrue(row(adc2, "Resolution").isEditable());
		// without ADC1 in use, ADC2 sets its common settings itself
		adc2 = view(open("STM32F407.ioc", "ADC1.Modes=").get("ADC2"));
		assertTrue(row(adc2, "ClockPrescaler").isEditable());
		assertFalse(row(adc2, "ClockPrescaler").getShortDescription().contains("master"));
	}

	@Test
	public void everyRowRendersAndEditsRankShowingItsNumber() throws Exception {
		ADCParametersView view = view(open("STM32F407.ioc", "").get("ADC1"));
		PropertySheetTable table = view.getTable();
		// Every row must render in the value column; only property rows must also give an editor,
		// because category rows have none.
		for (int r = 0; r < table.getRowCount(); r++) {
			assertNotNull(table.prepareRenderer(table.getCellRenderer(r, 1), r, 1));
			if (table.getSheetModel().getPropertySheetElement(r).isProperty()) {
				assertNotNull(table.getCellEditor(r, 1));
			}
		}
		ADCParameterProperty rank = (ADCParameterProperty) row(view, "Rank");
		// The renderer is asked for row 0, column 1 with the value 1 and must return a label that
		// shows "1".
		JLabel cell = (JLabel) rank.getTableCellRenderer().getTableCellRendererComponent(table, 1, false, false, 0, 1);
		assertTrue(rank.getTableCellRenderer() instanceof SpinnerCellRenderer);
		assertEquals("1", cell.getText());
		// Non-rank rows render through a component whose tooltip carries the row's short
		// description.
		JComponent resolution = (JComponent) ((ADCParameterProperty) row(view, "Resolution")).getTableCellRenderer();
		assertTrue(resolution.getToolTipText().contains("Number of bits"));
	}

	@Test
	public void watchdogChannelsFollowTheRanksChannels() throws Exception {
		IPUIPlugin plugin = open("STM32F407.ioc", "").get("ADC1");
		ADCParametersView view = view(plugin);
		edit(view, "NbrOfConversion", 2);
		choose(rows(view, "Channel").get(1), "ADC_CHANNEL_TEMPSENSOR");
		assertEquals(Arrays.asList("ADC_CHANNEL_0", "ADC_CHANNEL_TEMPSENSOR"), row(view, "WatchdogChannel").getCorrespondingParameter().getPossibleValues());
		assertEquals("ADC_CHANNEL_TEMPSENSOR", plugin.ip.getParameterValue("ChannelTS", null));
		// SelectedChannel joins the pinout's channels with "|", including the temperature sensor
		// channel that was just chosen for rank 2.
		assertEquals("ADC_CHANNEL_0|ADC_CHANNEL_1|ADC_CHANNEL_TEMPSENSOR", plugin.ip.getParameterValue("SelectedChannel", null));
		// watching injected channels: none is configured, so the list is empty
		choose(row(view, "ChannelForWatchDog"), "Injected");
		assertTrue(row(view, "WatchdogChannel").getCorrespondingParameter().getPossibleValues().isEmpty());
		// a channel whose name starts another's is selected too
		plugin = open("STM32F407.ioc", "ADC1.Modes=IN10,IN1").get("ADC1");
		assertEquals("ADC_CHANNEL_10|ADC_CHANNEL_1", plugin.ip.getParameterValue("SelectedChannel", null));
	}

	@Test
	public void rankCommandRebuildsTheRanksOfTheParameter() throws Exception {
		IPUIPlugin adc1 = open("STM32F407.ioc", "ADC1.NbrOfConversion=3\nADC1.NbrOfConversionFlag=1").get("ADC1");
		// The extra lines set the count and its flag without creating any rank modes; the command
		// must then build all three from the parameter.
		assertEquals(0, rankModes(adc1.ip));
		assertTrue(CommandLineManager.execute("adc rank ADC1 NbrOfConversion"));
		assertEquals(3, rankModes(adc1.ip));
		// Each built rank's value is stored under its mode id, here "3#ChannelRegularConversion".
		assertEquals("3", adc1.ip.getParameterValue("Rank", "3#ChannelRegularConversion"));
		// a line lacking its args, or matching no command, is refused
		assertFalse(CommandLineManager.execute("adc rank ADC1"));
		assertFalse(CommandLineManager.execute("adc rank ADC9 NbrOfConversion"));
	}

	@Test
	public void reportHoldsEachInstanceParametersByGroup() throws Exception {
		open("STM32F407.ioc", "ADC2.Resolution=ADC_RESOLUTION_6B");
		File pdf = File.createTempFile("report", ".pdf");
		pdf.deleteOnExit();
		// The report command writes the PDF to the given path and returns true on success.
		assertTrue(CommandLineManager.execute("report " + pdf.getPath()));
		PdfReader reader = new PdfReader(pdf.getPath());
		StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1, so the loop runs up to and including getNumberOfPages.
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(new PdfTextExtractor(reader).getTextFromPage(page));
		}
		String all = text.toString();
		// ADC3 is unused in this sample, so it must be left out of the report.
		assertTrue(all.contains("ADC1") && all.contains("ADC2") && !all.contains("ADC3"));
		assertTrue(all.contains("ADC_Regular_ConversionMode") && all.contains("WatchDog"));
		// "6 bits" comes from ADC2's overridden resolution.
		assertTrue(all.contains("Channel 0") && all.contains("6 bits"));
	}

	@Test
	public void injectedConversionsWithTheAsynchronousClockNeedAFastEnoughAhb() throws Exception {
		// F303: 72 MHz asynchronous clock against a 20 MHz AHB; with injected conversions 8 and 6 bits need 24 and 36 MHz
		IPUIPlugin adc1 = open("STM32F303.ioc", "RCC.AHB=20000000").get("ADC1");
		ADCParametersView view = view(adc1);
		// Enabling one injected conversion leaves only the resolutions that the slow AHB can
		// follow.
		edit(view, "InjNumberOfConversion", 1);
		assertEquals(Arrays.asList("ADC_RESOLUTION_12B", "ADC_RESOLUTION_10B"), row(view, "Resolution").getCorrespondingParameter().getPossibleValues());
		// With the synchronous clock divided by 1, all four resolutions are offered again and the
		// 6-bit ban lifts; switching back to the asynchronous clock sets it again.
		choose(row(view, "ClockPrescaler"), "ADC_CLOCK_SYNC_PCLK_DIV1");
		assertEquals(4, row(view, "Resolution").getCorrespondingParameter().getPossibleValues().size());
		assertFalse(adc1.ip.parser.checkCondition("isNotAllowed_6b"));
		choose(row(view, "ClockPrescaler"), "ADC_CLOCK_ASYNC_DIV1");
		assertTrue(adc1.ip.parser.checkCondition("isNotAllowed_6b"));
		// without injected conversion, a resolution AHB cannot follow forbids enabling them, until it changes
		view = view(open("STM32F303.ioc", "RCC.AHB=20000000\nADC1.Resolution=ADC_RESOLUTION_6B").get("ADC1"));
		// A 6-bit resolution with the slow AHB limits EnableInjConv to DISABLE until the
		// resolution changes.
		assertEquals(Arrays.asList("DISABLE"), row(view, "EnableInjConv").getCorrespondingParameter().getPossibleValues());
		choose(row(view, "Resolution"), "ADC_RESOLUTION_12B");
		assertEquals(Arrays.asList("DISABLE", "ENABLE"), row(view, "EnableInjConv").getCorrespondingParameter().getPossibleValues());
	}

	@Test
	public void onTheF303Adc3IsTheMasterOfAdc4() throws Exception {
		Map<String, IPUIPlugin> plugins = open("STM32F303.ioc", "");
		ParameterProperty adc4 = row(view(plugins.get("ADC4")), "ClockPrescaler");
		assertFalse(adc4.isEditable());
		assertTrue(adc4.getShortDescription().contains("modified only from the master ADC3"));
		ADCParametersView adc3 = view(plugins.get("ADC3"));
		assertTrue(row(adc3, "ClockPrescaler").isEditable());
		choose(row(adc3, "ClockPrescaler"), "ADC_CLOCK_SYNC_PCLK_DIV2");
		// The common setting goes from ADC3 to its slave ADC4 only; ADC1 and ADC2 keep the
		// asynchronous clock.
		assertEquals("ADC_CLOCK_SYNC_PCLK_DIV2", plugins.get("ADC4").ip.getParameterValue("ClockPrescaler", null));
		assertEquals("ADC_CLOCK_ASYNC_DIV1", plugins.get("ADC1").ip.getParameterValue("ClockPrescaler", null));
		assertEquals("ADC_CLOCK_ASYNC_DIV1", plugins.get("ADC2").ip.getParameterValue("ClockPrescaler", null));
		// without ADC3 in use, ADC4 carries no ADC3 note
		adc4 = row(view(open("STM32F303.ioc", "ADC3.Modes=").get("ADC4")), "ClockPrescaler");
		assertFalse(adc4.getShortDescription().contains("ADC3"));
	}

	@Test
	public void ranksTakeTheModeAndSamplingTimeOfTheirChannel() throws Exception {
		IPUIPlugin adc1 = open("STM32F303.ioc", "").get("ADC1");
		ADCParametersView view = view(adc1);
		// Rank 1 of the sample starts differential.
		assertEquals("ADC_DIFFERENTIAL_ENDED", adc1.ip.getParameterValue("SingleDiff", "1#ChannelRegularConversion"));
		assertEquals(1, rows(view, "SamplingTime").size());
		// Only one SamplingTime row exists because the second rank's second sub-row is
		// SamplingTimeOPAMP.
		assertEquals("SamplingTimeOPAMP", rows(view, "Rank").get(1).getSubProperties()[1].getName());
		choose(rows(view, "Channel").get(0), "ADC_CHANNEL_3");
		// A single-ended channel moves the rank's SingleDiff to single-ended.
		assertEquals("ADC_SINGLE_ENDED", adc1.ip.getParameterValue("SingleDiff", "1#ChannelRegularConversion"));
		// leaving the OPAMP output, the rank keeps the OPAMP sampling time
		choose(rows(view, "Channel").get(1), "ADC_CHANNEL_1");
		assertTrue(rows(view, "SamplingTimeOPAMP").isEmpty());
		// The kept OPAMP sampling time is stored under the plain SamplingTime key of rank 2.
		assertEquals("ADC_SAMPLETIME_61CYCLES_5", adc1.ip.getParameterValue("SamplingTime", "2#ChannelRegularConversion"));
	}
}
