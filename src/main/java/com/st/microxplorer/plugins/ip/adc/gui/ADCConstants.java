/*
 * Declares only String constants, with no methods or state: hardware IP version identifiers,
 * configuration parameter names, value strings, mode labels, semaphore names and map keys for the
 * ADC and SDADC settings. As interface fields they are implicitly public, static and final, and as
 * compile-time constants their text is copied into every class that reads them, so changing a
 * value requires recompiling those classes. Some names share one value, and any such pair matches
 * the same string in an equals test.
 */
package com.st.microxplorer.plugins.ip.adc.gui;

/**
 * Constants used by the ADC plugin.
 *
 */
public interface ADCConstants
{

    /**
     * A single pipe character; if it is ever given to String.split it acts as a regex alternation
     * with empty sides, so "a|b".split(OR) yields single characters unless the value is quoted
     * first.
     */
    static final String OR                                 = "|";
    /**
     * IP version identifiers follow, compared as whole strings; the suffixes after each underscore
     * are part of the identity.
     */
    static final String ADC_F4_AND_F2_VERSION              = "aditf2_v1_1_Cube";
    static final String ADC_F3_DIFFERENTIAL                = "aditf5_v1_1_Cube";
    static final String ADC_G4_DIFFERENTIAL                = "G4_aditf5_90_v1_0_Cube";
    /**
     * ADC_WB_DIFFERENTIAL holds exactly this text, so an equals test against either name accepts
     * both versions, and a switch cannot use both as case labels because they would duplicate.
     */
    static final String ADC_L4_DIFFERENTIAL                = "aditf5_v2_0_Cube";
    static final String ADC_WB_DIFFERENTIAL                = "aditf5_v2_0_Cube";
    static final String ADC_H7_DIFFERENTIAL                = "aditf5_v3_0_Cube";
    /**
     * ADC_WL_VERSION shares the leading "aditf4_v3_0_" with this value, so a startsWith test on
     * that stem would not separate them; only a full equals does.
     */
    static final String ADC_G0_VERSION                     = "aditf4_v3_0_Cube";
    static final String ADC_MP_DIFFERENTIAL                = "STM32MP_aditf5_v3_2";
    static final String ADC_FO_LOW_POWER                   = "aditf4_v1_1_Cube";
    static final String ADC_F1_VERSION                     = "aditf_v2_5F1_Cube";
    static final String ADC_L1_VERSION                     = "aditf3_v1_1_Cube";
    static final String ADC_L0_LOW_POWER                   = "aditf4_v2_0_Cube";
    static final String ADC_F37_F38_VERSION                = "aditf_v2_5_Cube";
    static final String ADC_WL_VERSION                     = "aditf4_v3_0_WL_Cube";
    /**
     * "ADC" is a substring of "SDADC", so contains or endsWith checks for this value also accept
     * SDADC names; equals tells them apart.
     */
    static final String ADC                                = "ADC";
    static final String SDADC                              = "SDADC";
    static final String ADCS_GROUP                         = "ADCsgroup";
    static final String ADCS_COMMON_SETTINGS_GROUP         = "ADCs_Common_Settings";
    /**
     * PARAM_CLK has the same text, so either constant names the same parameter.
     */
    static final String CLOCK_PRESCALER_PARAMETER          = "ClockPrescaler";
    static final String SINGLE_DIFF_PARAMETER              = "SingleDiff";
    static final String INJECTED_SINGLE_DIFF_PARAMETER     = "InjectedSingleDiff";
    /**
     * The two input-mode value strings below are the values compared against SINGLE_DIFF_PARAMETER
     * and INJECTED_SINGLE_DIFF_PARAMETER entries.
     */
    static final String ADC_DIFFERENTIAL_ENDED_VALUE       = "ADC_DIFFERENTIAL_ENDED";
    static final String ADC_SINGLE_ENDED_VALUE             = "ADC_SINGLE_ENDED";
    static final String WATCHDOG_NUMBER_PARAMETER          = "WatchdogNumber";
    static final String WATCHDOG_CHANNEL_PARAMETER         = "WatchdogChannel";
    static final String WATCHDOG_CHANNEL_CONVERSION_MODE   = "WatchdogMode";
    static final String WATCHDOG_INSTANCE_PARAMETER        = "WatchDogInstance";
    /**
     * String comparison is case-sensitive, so this "WatchDog" does not equal the "Watchdog" stem
     * used by the neighbouring parameter names.
     */
    static final String WATCHDOG_MODE                      = "WatchDog";
    /**
     * These labels contain spaces and differ from the parameter-name constants, so a label cannot
     * be used where a parameter name is expected.
     */
    static final String WATCHDOG_MODE1                     = "Analog Watchdog 1";
    static final String WATCHDOG_MODE2                     = "Analog Watchdog 2";
    static final String WATCHDOG_MODE3                     = "Analog Watchdog 3";
    static final String WATCHDOG_USED_NUMBER_PARAMETER     = "WatchdogUsedNumber";
    /**
     * The unnumbered name is a prefix of the three numbered ones, so a startsWith test on it
     * matches all four.
     */
    static final String WATCHDOG_ENABLE_PARAMETER          = "EnableAnalogWatchDog";
    static final String WATCHDOG_ENABLE_PARAMETER1         = "EnableAnalogWatchDog1";
    static final String WATCHDOG_ENABLE_PARAMETER2         = "EnableAnalogWatchDog2";
    static final String WATCHDOG_ENABLE_PARAMETER3         = "EnableAnalogWatchDog3";
    static final String CHANNELS_FOR_WATCHDOG_PARAMETER    = "ChannelForWatchDog";
    static final String ANALOG_WATCHDOG_PARAMETER          = "AnalogWDChannel";
    static final String SELECTED_CHANNELS                  = "SelectedChannel";
    static final String WATCHDOG_HIGH_THRESHOLD            = "HighThreshold";
    static final String WATCHDOG_LOW_THRESHOLD             = "LowThreshold";
    /**
     * Threshold names come in high/low pairs whose digit is the watchdog number, 1 to 3, matching
     * the numbered enable parameters above.
     */
    static final String WATCHDOG_HIGH_THRESHOLD1           = "AWD1HighThreshold";
    static final String WATCHDOG_LOW_THRESHOLD1            = "AWD1LowThreshold";
    static final String WATCHDOG_HIGH_THRESHOLD2           = "AWD2HighThreshold";
    static final String WATCHDOG_LOW_THRESHOLD2            = "AWD2LowThreshold";
    static final String WATCHDOG_HIGH_THRESHOLD3           = "AWD3HighThreshold";
    static final String WATCHDOG_LOW_THRESHOLD3            = "AWD3LowThreshold";
    static final String RANK_PARAMETER                     = "Rank";
    /**
     * PARAM_INJ_NUM carries the same text.
     */
    static final String INJECTED_NUMBER_OF_CONVERSION      = "InjNumberOfConversion";
    static final String INJECTED_RANK_PARAMETER            = "InjectedRank";
    static final String CHANNEL_REGULAR_CONVERSION_MODE    = "ChannelRegularConversion";
    static final String CHANNEL_INJECTED_CONVERSION_MODE   = "ChannelInjectedConversion";
    static final String CHANNEL_PARAMETER                  = "Channel";
    static final String INJECTED_CHANNEL_PARAMETER         = "InjectedChannel";
    static final String RANK1_CHANNEL                  	   = "Rank1_Channel";
    static final String ALL_CHANNELS_PARAMETER             = "AllChannels";
    static final String AVAILABLE_CHANNELS_PARAMETER       = "Available_Channel";
    static final String INSTANCE_PARAMETER                 = "Instance";
    static final String SUBFAMILY_PARAMETER                = "SubFamily";
    /**
     * This value begins with the text of NUMBER_OF_CONVERSION_PARAMETER, so prefix matching on the
     * shorter name also accepts the flag.
     */
    static final String NUMBER_OF_CONVERSION_FLAG_PARAMETER = "NbrOfConversionFlag";
    static final String REGULAR_CONVERSION_MODE            = "ADC_Regular_ConversionMode";
    static final String NUMBER_OF_CONVERSION_PARAMETER     = "NbrOfConversion";
    static final String SEQUENCER                          = "Sequencer";
    static final String SEQUENCER_VALUE_FULLY_CONFIGURABLE = "FULLY_CONFIGURABLE";
    static final String SEQUENCER_VALUE_NOT_FULLY_CONFIGURABLE    = "NOT_FULLY_CONFIGURABLE";
    /**
     * Constants exist only for channels 0, 15, 16, 17 and 18; other channel values have no named
     * constant here.
     */
    static final String CHANNEL_VALUE_0                    = "ADC_CHANNEL_0";
    static final String CHANNEL_VALUE_15                   = "ADC_CHANNEL_15";
    static final String CHANNEL_VALUE_16                   = "ADC_CHANNEL_16";
    static final String CHANNEL_VALUE_17                   = "ADC_CHANNEL_17";
    static final String CHANNEL_VALUE_18                   = "ADC_CHANNEL_18";
    static final String SAMPLING_TIME_PARAMETER            = "SamplingTime";
    static final String SAMPLING_TIME_OPAMP_PARAMETER      = "SamplingTimeOPAMP";
    static final String INJ_SAMPLING_TIME_PARAMETER        = "InjectedSamplingTime";
    static final String INJ_SAMPLING_TIME_OPAMP_PARAMETER  = "InjectedSamplingTimeOPAMP";
    static final String SDADC_REGULAR_CONVERSION_MODE      = "SDADC Regular Conversions Settings";
    static final String SDADC_INJECTED_CONVERSION_MODE     = "SDADC Injected Conversions Settings";
    static final String MASTER_PARAMETER                   = "master";
    /**
     * Each of these five values is identical to its identifier.
     */
    static final String ChannelVREF                        = "ChannelVREF";
    static final String ChannelVBAT                        = "ChannelVBAT";
    static final String ChannelTS                          = "ChannelTS";
    static final String ChannelVDDCORE                     = "ChannelVDDCORE";
    static final String CommonPathInternal                 = "CommonPathInternal";
    static final String REGULAR_CONFIGURATION_INDEX_PARAMETER    = "ConfIndex";
    static final String INJECTED_CONFIGURATION_INDEX_PARAMETER   = "InjectedConfIndex";
    /**
     * The mode labels, type parameter names and value strings for configurations 0, 1 and 2 line
     * up by their trailing digit, so index n in one group corresponds to index n in the others.
     */
    static final String CONVERSION_CONFIGURATION_0_MODE          = "Conversion Configuration 0";
    static final String CONVERSION_CONFIGURATION_1_MODE          = "Conversion Configuration 1";
    static final String CONVERSION_CONFIGURATION_2_MODE          = "Conversion Configuration 2";
    static final String CONVERSION_CONFIGURATION_0_TYPE          = "InputMode0";
    static final String CONVERSION_CONFIGURATION_1_TYPE          = "InputMode1";
    static final String CONVERSION_CONFIGURATION_2_TYPE          = "InputMode2";
    static final String CONVERSION_CONFIGURATION_0_VALUE         = "SDADC_CONF_INDEX_0";
    static final String CONVERSION_CONFIGURATION_1_VALUE         = "SDADC_CONF_INDEX_1";
    static final String CONVERSION_CONFIGURATION_2_VALUE         = "SDADC_CONF_INDEX_2";
    static final String CONVERSION_CONFIGURATION_SEMAPHORE       = "OneConversionConfigurationSelected";
    /**
     * SEM_INJ_DE holds the same text, so both refer to one semaphore.
     */
    static final String INJECTED_USAGE_SEMAPHORE                 = "InjConv_areNotAllowed";
    /**
     * User-visible message text; editing it changes what the warning shows but no key.
     */
    static final String SDADC_CONFIGURATION_WARNING_MESSAGE      = "Please select one conversion configuration";
    static final String PARAM_INJ_CHANNELS_SEL       			 = "InjectedChannelsSelection";    
    static final String PARAM_ENABLE_INJ_CONV        			 = "EnableInjectedConversion";
	/**
	 * Upper-case "ENABLE"; a case-sensitive equals does not match "Enable" or "enable".
	 */
	static final String ENABLE_VALUE                 			 = "ENABLE";
	static final String INJECTED_QUEUE_ENABLE_DISABLE            = "InjectedQueueMode";
	static final String INJECTED_QUEUE_MODE                      = "QueueInjectedContext";
	/* Constants for ENABLE/DISABLE semaphores */
	static final String SEM_RES_16_14_12_10_DE 					 = "isNotAllowed_16b14b12b10b";
	/**
	 * Each semaphore name lists the resolutions, in bits, that it covers: this one covers 12 and
	 * 10, the next two cover 8 and 6 respectively.
	 */
	static final String SEM_RES_12_10_DE                         = "isNotAllowed_12b10b";
	static final String SEM_RES_8_DE							 = "isNotAllowed_8b";
	static final String SEM_RES_6_DE							 = "isNotAllowed_6b";
	
	static final String SEM_INJ_DE								 = "InjConv_areNotAllowed";
	/**
	 * Value text is case-sensitive, including the mixed-case "BoostMode".
	 */
	static final String SEM_BOOST_Mode							 = "BoostMode_isNotAllowed";
	/* ADC parameters */
	static final String	PARAM_INJ_NUM							 = "InjNumberOfConversion";
	static final String PARAM_RES								 = "Resolution";
	static final String	PARAM_CLK								 = "ClockPrescaler";
	
	/**
	 * Some resolutions appear twice, ending in "B" and "b"; equals treats ADC_RESOLUTION_12B and
	 * ADC_RESOLUTION_12b as different values, while equalsIgnoreCase would merge them.
	 */
	static final String DEF_RES_16                               = "ADC_RESOLUTION_16B";
    static final String DEF_RES_14                               = "ADC_RESOLUTION_14B";
    static final String DEF_RES_12                               = "ADC_RESOLUTION_12B";
    static final String DEF_RES_10                               = "ADC_RESOLUTION_10B";
    static final String DEF_RES_12_b                             = "ADC_RESOLUTION_12b";
    static final String DEF_RES_10_b                             = "ADC_RESOLUTION_10b";
    static final String DEF_RES_8                        		 = "ADC_RESOLUTION_8B";
    static final String DEF_RES_6                        		 = "ADC_RESOLUTION_6B";
    static final String DEF_RES_8_b                    			 = "ADC_RESOLUTION_8b";
    static final String DEF_RES_6_b                    			 = "ADC_RESOLUTION_6b";
    
	/**
	 * Keys for a mode-change record: mode, parameter name, previous value and new value; writers
	 * and readers must use these constants, since the stored text, such as "NeValue", differs from
	 * the identifiers.
	 */
	static final String KEY_MODE_ID									= 	"ModeID";
	static final String KEY_PARAM_NAME								= "ParamName";
	static final String KEY_OLD_VALUE								= "OldValue";
	static final String KEY_CURRENT_VALUE							=	"NeValue";
	
	/**
	 * Channel parameter names for watchdogs 2 and 3, injected first, then regular; watchdog 1 has
	 * none here.
	 */
	static final String InjWDG2ChannelR							= "InjWDG2ChannelR";
	static final String InjWDG3ChannelR							= "InjWDG3ChannelR";
	static final String WDG2ChannelR								= "WDG2ChannelR";
	static final String WDG3ChannelR								= "WDG3ChannelR";

	/**
	 * The value repeats the identifier, differing from the "Analog Watchdog 2" label in
	 * WATCHDOG_MODE2.
	 */
	static final String ADC_ANALOGWATCHDOG_2						= "ADC_ANALOGWATCHDOG_2";
	static final String ADC_ANALOGWATCHDOG_3						= "ADC_ANALOGWATCHDOG_3";
	
	/**
	 * The injected counterpart below prefixes "Inj" to the regular name, as InjWDG2ChannelR does
	 * to WDG2ChannelR.
	 */
	static final String MonitoredBy									="MonitoredBy";
	static final String InjMonitoredBy								="InjMonitoredBy";
	/**
	 * Each low-frequency semaphore value equals its identifier; the two names differ only in their
	 * frequency text.
	 */
	static final String SEM_ADC_LOW_FREQ_2_8MHZ						="SEM_ADC_LOW_FREQ_2_8MHZ";
	static final String SEM_ADC_LOW_FREQ_3_5MHZ						="SEM_ADC_LOW_FREQ_3_5MHZ";

}
