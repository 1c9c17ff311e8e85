/*
 * Lists the user's saved notes in a RecyclerView, with a floating button and an empty-state view
 * that both open a blank note editor. Notes are loaded from NoteRepository 300 ms after the views
 * are built. The fragment publishes itself through a static instance, so addNote, replaceNote and
 * removeNote can update the adapter from elsewhere. Tapping a note opens the editor with the
 * note's index and ID, and the tap listener is briefly detached so further taps are ignored while
 * navigating.
 */
package com.elvavex.guilds.AppTools.Tools.notes;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import widget.recycler.animators.base.InterpolatedItemAnimator;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.AppTools.Tools.notes.data.repository.NoteRepository;
import com.elvavex.guilds.AppTools.Tools.notes.data.model.Note;
import com.elvavex.guilds.AppTools.Tools.notes.edit.NoteEditFragment;
import com.elvavex.guilds.AppTools.Tools.notes.list.NoteListAdapter;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.navigation.FragmentNavigator;

import java.util.List;

public class NotesFragment extends Fragment implements View.OnClickListener, ToolFragment {

    View rootView;
    FloatingActionButton addButton;
    RecyclerView recyclerView;
    RetryView emptyView;

    NoteListAdapter adapter;

    /**
     * Set in initViews, so it points at the last instance whose views were built, and is null
     * before any has been.
     */
    private static NotesFragment instance;

    public static NotesFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is cached, initViews, the static instance assignment and the delayed
        // load run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tool_note, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        GuildsApp.getInstance().sendScreenView("Notes Tool Fragment");
        instance = this;
        emptyView = (RetryView) rootView.findViewById(R.id.noteNoItemView);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.toolNoteNewNoteFAB);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.toolNoteRecyclerView);
        recyclerView.setItemAnimator(new InterpolatedItemAnimator());
        recyclerView.getItemAnimator().setAddDuration(200);
        adapter = new NoteListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        addButton.setOnClickListener(this);

        // Defers the repository load by 300 ms. An empty result shows the empty-state view;
        // otherwise each note is added to the adapter in the order returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                NoteRepository.getInstance().loadNotes(new NoteRepository.NoteRepositoryCallback() {
                    @Override
                    public void onResult(List<Note> list) {
                        if (list.size() == 0) {
                            showEmptyView();
                        } else {
                            for (Note note : list)
                                adapter.addItem(note);
                        }
                    }
                });
            }
        }, 300);

        adapter.setListener(noteActionListener);
    }

    /**
     * The empty-state action opens a new, blank editor, the same as the floating button does.
     */
    private void showEmptyView() {
        emptyView.showMessage(R.string.editIcon, "هیچ یادداشتی ثبت نشده است.", "ثبت یادداشت جدید");
        emptyView.setActionListener(new RetryView.RetryActionListener() {
            @Override
            public void onAction(View view) {
                FragmentNavigator.replaceFragment(getActivity(), NoteEditFragment.newInstance(), "NOTE_EDITOR_FRAGMENT_TAG", true, true);
            }
        });
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scrolling down (positive dy) hides the floating button, and any other scroll,
            // including a dy of 0, shows it again.
            if (dy > 0)
                addButton.hide();
            else
                addButton.show();

        }
    };

    public void replaceNote(int index, Note note) {
        adapter.replaceItem(index, note);
    }

    @Override
    public Fragment createFragment() {
        return new NotesFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolNoteNewNoteFAB:
                FragmentNavigator.replaceFragment(getActivity(), NoteEditFragment.newInstance(), "NOTE_EDITOR_FRAGMENT_TAG", true, true);
                break;
        }
    }
    /**
     * Adding a note hides the empty-state view, since the list now has at least one note.
     */
    public void addNote(Note note) {
        adapter.addItem(note);
        emptyView.hide();
    }

    public void removeNote(Note note) {
        // Matches by the content of the note ID rather than by object identity, and removes only
        // the first match; an unknown ID leaves the list unchanged.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i).getId().contentEquals(note.getId())) {
                adapter.removeItem(i);
                break;
            }
        }
    }

    NoteListAdapter.NoteActionListener noteActionListener = new NoteListAdapter.NoteActionListener() {
        @Override
        public void onNoteAction(int index, Note note) {
            // The tap listener is removed before navigating and restored 300 ms later, so repeated
            // taps in that window cannot open several editors.
            adapter.setListener(null);
            FragmentNavigator.replaceFragment(getActivity(), NoteEditFragment.newInstance(index, note.getId()), "NOTE_EDITOR_FRAGMENT_TAG", true, true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setListener(noteActionListener);
                }
            }, 300);
        }
    };
}
