/*
 * Keeps all notes as one Gson JSON array under the "notes" key of the "Notes" preferences. Each
 * change reads the whole list, edits it and writes it back. The callback then gets a freshly
 * parsed list on the calling thread. Notes are matched by guid, and transient fields such as
 * preview and dateText are null after every read.
 */
package com.elvavex.guilds.AppTools.Tools.notes.data.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvavex.guilds.AppTools.Tools.notes.data.model.Note;
import com.elvavex.guilds.GuildsApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes, kept on the device in the order they were written. Every call answers at once with
 * fresh copies of all notes.
 */
public class NoteRepository {
    private static NoteRepository instance;

    public static NoteRepository getInstance() {
        if (instance == null)
            instance = new NoteRepository();
        return instance;
    }

    private static SharedPreferences prefs() {
        return GuildsApp.getInstance().getSharedPreferences("Notes", Context.MODE_PRIVATE);
    }

    /**
     * A missing key parses as "[]", which gives an empty list.
     */
    private List<Note> read() {
        return new Gson().fromJson(prefs().getString("notes", "[]"), new TypeToken<List<Note>>() {
        }.getType());
    }

    private void write(List<Note> notes, NoteRepositoryCallback callback) {
        // apply changes the in-memory preferences at once and writes to disk later, so the read
        // that follows already sees the new list.
        prefs().edit().putString("notes", new Gson().toJson(notes)).apply();
        callback.onResult(read());
    }

    public void loadNotes(NoteRepositoryCallback callback) {
        callback.onResult(read());
    }

    public void save(Note note, NoteRepositoryCallback callback) {
        List<Note> notes = read();
        // Appends without checking the guid, so saving the same note twice keeps two entries.
        notes.add(note);
        write(notes, callback);
    }

    public void update(Note note, NoteRepositoryCallback callback) {
        List<Note> notes = read();
        // Replaces every entry with a matching guid; with no match the list is written back
        // unchanged.
        for (int i = 0; i < notes.size(); i++)
            if (notes.get(i).guid.contentEquals(note.guid))
                notes.set(i, note);
        write(notes, callback);
    }

    public void delete(Note note, NoteRepositoryCallback callback) {
        // Rebuilds the list without every entry whose guid matches; deleting an unknown note
        // changes nothing.
        List<Note> notes = new ArrayList<>();
        for (Note n : read())
            if (!n.guid.contentEquals(note.guid))
                notes.add(n);
        write(notes, callback);
    }

    public interface NoteRepositoryCallback {
        void onResult(List<Note> notes);
    }
}
