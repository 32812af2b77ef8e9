/*
 * Tests the plug-in on the SDADC instances of the F373 sample using AdcPluginTest's static
 * helpers. Each test opens a fresh project, edits rows of the sheet and checks what the plug-in
 * derives: which values it offers, which injected ranks it keeps, and which settings it copies to
 * the other SDADCs.
 */
package com.st.microxplorer.plugins.ip.adc;

import static com.st.microxplorer.plugins.ip.adc.AdcPluginTest.choose;
import static com.st.microxplorer.plugins.ip.adc.AdcPluginTest.edit;
import static com.st.microxplorer.plugins.ip.adc.AdcPluginTest.open;
import static com.st.microxplorer.plugins.ip.adc.AdcPluginTest.row;
import static com.st.microxplorer.plugins.ip.adc.AdcPluginTest.rows;
import static com.st.microxplorer.plugins.ip.adc.AdcPluginTest.values;
import static com.st.microxplorer.plugins.ip.adc.AdcPluginTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.plugins.ip.adc.gui.ADCParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.swing.JTextPane;

import org.junit.Test;

/** The plug-in on the STM32F373 sample's SDADC instances. */
public class SdadcTest {

	@Test
	public void withoutConversionConfigurationTheDialogWarns() throws Exception {
		Map<String, IPUIPlugin> plugins = open("STM32F373.ioc", "");
		// SDADC2 has no conversion configuration, so its UI is a warning text pane rather than a
		// MainPanel, and view() cannot be used on it.
		JTextPane pane = (JTextPane) plugins.get("SDADC2").getUI();
		assertTrue(pane.getText().contains("Please select one conversion configuration"));
		assertTrue(plugins.get("SDADC1").getUI() instanceof MainPanel);
	}

	@Test
	public void confIndexOffersTheConfigurationsOfTheChannelsInputMode() throws Exception {
		ADCParametersView view = view(open("STM32F373.ioc", "").get("SDADC1"));
		assertEquals(Arrays.asList("SDADC_CONF_INDEX_0"), row(view, "ConfIndex").getCorrespondingParameter().getPossibleValues());
		// The value's toString gives the display text, not the SDADC_CONF_INDEX_0 key.
		assertEquals("Configuration 0", row(view, "ConfIndex").getValue().toString());
		// a single-ended configuration is not offered to a differential channel
		view = view(open("STM32F373.ioc", "SDADC1.InputMode0=SDADC_INPUT_MODE_SE_OFFSET").get("SDADC1"));
		assertTrue(row(view, "ConfIndex").getCorrespondingParameter().getPossibleValues().isEmpty());
	}

	@Test
	public void injectedRanksNeverOfferTheSameChannel() throws Exception {
		IPUIPlugin sdadc1 = open("STM32F373.ioc", "").get("SDADC1");
		ADCParametersView view = view(sdadc1);
		edit(view, "InjNumberOfConversion", 2);
		assertEquals(Arrays.asList("1", "2"), values(view, "InjectedRank"));
		ParameterProperty first = rows(view, "InjectedChannel").get(0);
		ParameterProperty second = rows(view, "InjectedChannel").get(1);
		String firstChannel = first.getCorrespondingParameter().getCurrentValue();
		String secondChannel = second.getCorrespondingParameter().getCurrentValue();
		assertFalse(firstChannel.equals(secondChannel));
		// A channel taken by the first injected rank is removed from the second rank's choices,
		// and the selection joins both channels with "|" in rank order.
		assertFalse(second.getCorrespondingParameter().getPossibleValues().contains(firstChannel));
		assertEquals(firstChannel + "|" + secondChannel, sdadc1.ip.getParameterValue("InjectedChannelsSelection", null));
		// no more injected ranks than channels available
		assertEquals(2, row(view, "InjNumberOfConversion").getCorrespondingParameter().getMax());
		edit(view, "InjNumberOfConversion", 3);
		assertEquals(Arrays.asList("1", "2"), values(view, "InjectedRank"));
		// the injected conversion disabled, its ranks go
		choose(row(view, "EnableInjectedConversion"), "DISABLE");
		// Disabling removes every injected rank and clears the stored selection to null.
		assertEquals(Collections.emptyList(), values(view, "InjectedRank"));
		assertEquals(null, sdadc1.ip.getParameterValue("InjectedChannelsSelection", null));
	}

	@Test
	public void referenceVoltageIsSharedByAllSdadcs() throws Exception {
		Map<String, IPUIPlugin> plugins = open("STM32F373.ioc", "");
		// Setting the reference voltage on SDADC1 also writes it into SDADC2's IP.
		choose(row(view(plugins.get("SDADC1")), "ReferenceVoltage"), "SDADC_VREF_VDDA");
		assertEquals("SDADC_VREF_VDDA", plugins.get("SDADC2").ip.getParameterValue("ReferenceVoltage", null));
	}
}
