package com.elvavex.guilds.AppTools.Tools.notes.edit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.Tools.notes.NotesFragment;
import com.elvavex.guilds.AppTools.Tools.notes.data.repository.NoteRepository;
import com.elvavex.guilds.AppTools.Tools.notes.data.model.Note;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;

import java.util.List;

/**
 * Creates a new note or edits an existing one. On exit, the change is written through
 * `NoteRepository` and mirrored in the list held by `NotesFragment`.
 */
public class NoteEditFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    private TextView titleView;

    private boolean isNew;
    private int position;
    private String guid;
    private Note note;
    private EditText editor;
    private boolean changed = false;

    private int fontStep = 0;

    /**
     * Opens an empty editor for a new note. The position and guid are not used on this path.
     */
    public static NoteEditFragment newInstance() {
        final NoteEditFragment fragment = new NoteEditFragment();

        final Bundle bundle = new Bundle();
        bundle.putInt("POSITION_KEY", 0);
        bundle.putString("GUID_KEY", "");
        bundle.putBoolean("IS_NEW_KEY", true);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * `guid` identifies the note to load. `position` is the list row that `replaceNote` updates
     * after a save.
     */
    public static NoteEditFragment newInstance(int position, @NonNull String guid) {
        final NoteEditFragment fragment = new NoteEditFragment();

        final Bundle bundle = new Bundle();
        bundle.putInt("POSITION_KEY", position);
        bundle.putString("GUID_KEY", guid);
        bundle.putBoolean("IS_NEW_KEY", false);

        fragment.setArguments(bundle);

        return fragment;
    }

    // marks the note as edited
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { changed = true; }
        @Override
        public void afterTextChanged(Editable editable) {}
    };

    /**
     * Deletes the field `note` and then removes the same object from the notes list before leaving
     * the editor.
     */
    private void confirmDelete(final Note note) {
        new QuestionDialog.Builder(getActivity())
                .setIcon(R.string.warningIcon)
                .setStyle(1)
                .setTitle("حذف یادداشت")
                .setMessage("برای حذف این یادداشت مطمئن هستید؟")
                .setRightText("بله")
                .setLeftText("خیر")
                .setListener(new QuestionDialog.AnswerListener() {
                    @Override
                    public void onAnswer(int answer, View view, String data) {
                        // delete only when the user confirmed
                        switch (answer) {
                            case 2: {
                                NoteRepository.getInstance().delete(NoteEditFragment.this.note, new NoteRepository.NoteRepositoryCallback() {
                                    @Override
                                    public void onResult(List<Note> notes) {
                                        NotesFragment.getInstance().removeNote(note);
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                });
                                break;
                            }
                        }
                    }
                }).build().show();
    }

    private void bindViews() {
        rootView.findViewById(R.id.noteEditBackButton).setOnClickListener(this);
        rootView.findViewById(R.id.noteEditSmallFontButton).setOnClickListener(this);
        rootView.findViewById(R.id.noteEditBigFontButton).setOnClickListener(this);

        editor = rootView.findViewById(R.id.noteFragmentEditor);
        titleView = rootView.findViewById(R.id.noteEditTitle);

        loadNote();
    }

    private void loadNote() {
        if (isNew) {
            note = new Note();

            // The watcher is attached only after the initial `setText`, so filling the editor does
            // not set `changed`.
            editor.setText(note.body);
            editor.addTextChangedListener(watcher);

            titleView.setText("یادداشت جدید");
        } else {
            titleView.setText("ویرایش یادداشت");

            // `note` stays unset until `loadAll` delivers a note whose guid matches. The first
            // match wins.
            NoteRepository.getInstance().loadNotes(new NoteRepository.NoteRepositoryCallback() {
                @Override
                public void onResult(List<Note> notes) {
                    for (Note n : notes) {
                        if (n.guid.contentEquals(guid)) {
                            note = n;
                            editor.setText(note.body);
                            // As with a new note, the watcher is attached after loading so that
                            // only user edits count as changes.
                            editor.addTextChangedListener(watcher);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * `body`, `saved` and `timestamp` are updated on every exit, but they are persisted only on a
     * save or update. An emptied new note is discarded. An existing note that was emptied goes to
     * the delete prompt instead of being saved blank.
     */
    public void saveAndExit() {
        note.body = editor.getText().toString();
        note.saved = true;
        note.timestamp = System.currentTimeMillis();

        if (isNew) {
            if (changed) {
                if (editor.getText().toString().contentEquals(""))
                    getActivity().getSupportFragmentManager().popBackStack();
                else
                    NoteRepository.getInstance().save(note, new NoteRepository.NoteRepositoryCallback() {
                        @Override
                        public void onResult(List<Note> notes) {
                            getActivity().getSupportFragmentManager().popBackStack();
                            NotesFragment.getInstance().addNote(note);
                        }
                    });
            } else
                getActivity().getSupportFragmentManager().popBackStack();
        } else {
            if (changed) {
                if (editor.getText().toString().contentEquals("")) {
                    confirmDelete(note);

                } else
                    NoteRepository.getInstance().update(note, new NoteRepository.NoteRepositoryCallback() {
                        @Override
                        public void onResult(List<Note> notes) {
                            getActivity().getSupportFragmentManager().popBackStack();
                            NotesFragment.getInstance().replaceNote(position, note);
                        }
                    });
            } else
                getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noteEditBackButton: {
                saveAndExit();
                break;
            }
            case R.id.noteEditSmallFontButton: {
                // `fontStep` stays within 0..15. On the way down, the step is decremented and the
                // step it left is subtracted, so from step 3 the size drops by 3px.
                if (fontStep > 0) {
                    fontStep--;
                    editor.setTextSize(TypedValue.COMPLEX_UNIT_PX, editor.getTextSize() - (fontStep + 1));
                }
                break;
            }
            case R.id.noteEditBigFontButton: {
                if (fontStep < 15) {
                    fontStep++;
                    // Each step adds the new step count in pixels on top of the current size.
                    // Going from step 0 to step 3 adds 1+2+3 = 6px.
                    editor.setTextSize(TypedValue.COMPLEX_UNIT_PX, editor.getTextSize() + fontStep);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Missing keys fall back to a new note with position 0 and an empty guid.
            isNew = getArguments().getBoolean("IS_NEW_KEY", true);
            position = getArguments().getInt("POSITION_KEY", 0);
            guid = getArguments().getString("GUID_KEY", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across back-stack returns. Because of this, `bindViews` runs
        // only once, and the note is not reloaded nor the watcher attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_note_edit_notes, container, false);

            bindViews();
        }

        return rootView;
    }
}
