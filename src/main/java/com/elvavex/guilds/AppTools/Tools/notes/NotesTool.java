/*
 * Builds the ToolInfo entry for the notes tool, using a fresh NotesFragment as its screen and a
 * fixed tag.
 */
package com.elvavex.guilds.AppTools.Tools.notes;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolInfo;

public class NotesTool {
    public static ToolInfo create() {
        return new ToolInfo("یاد داشت ها", R.drawable.notes_icon, "در این بخش می توانید یاد داشت های خود را ذخیره کنید.", 1, new NotesFragment(), "ELVAVEX_NOTE_TOOL_FRAGMENT");
    }
}
