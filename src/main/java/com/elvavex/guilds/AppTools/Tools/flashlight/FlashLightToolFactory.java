/*
 * Registers the flashlight tool with its title, icon, description, the value 1 and a fixed tag,
 * holding one FlashLightFragment created when this method runs.
 */
package com.elvavex.guilds.AppTools.Tools.flashlight;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class FlashLightToolFactory {
    public static ToolInfo createFlashLightTool() {
        return new ToolInfo("چراغ قوه", R.drawable.flashlight_icon, "این ابزار " +
                "امکان استفاده از فلش دوربین گوشی یا نور صفحه نمایش را به عنوان چراغ قوه " +
                "به شما می دهد.", 1,
                new FlashLightFragment(), "ELVAVEX_FLASH_LIGHT_TOOL_FRAGMENT");
    }
}
