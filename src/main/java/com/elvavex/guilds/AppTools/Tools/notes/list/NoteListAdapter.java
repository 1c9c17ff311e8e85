package com.elvavex.guilds.AppTools.Tools.notes.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.Tools.notes.data.repository.NoteRepository;
import com.elvavex.guilds.AppTools.Tools.notes.data.model.Note;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.navigation.calendar.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Backs a vertical list of notes. The adapter owns `items` and keeps the RecyclerView in step
 * through the notify calls in `replaceItem`, `addItem` and `removeItem`.
 */
public class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.NoteViewHolder> {
    Context context;
    LayoutInflater inflater;
    List<Note> items;
    NoteActionListener listener;

    /**
     * Returns the live backing list, not a copy. Changes made through it bypass the notify calls.
     */
    public List<Note> getItems() {
        return items;
    }

    public interface NoteActionListener {
        void onNoteAction(int action, Note note);
    }

    public NoteListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();

        inflater = LayoutInflater.from(context);
    }

    public void setListener(NoteActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // `attachToRoot` is false because the RecyclerView attaches the cell itself. Passing
        // `parent` still lets the cell's layout params resolve.
        return new NoteViewHolder(
                inflater.inflate(
                        R.layout.tool_note_list_cell, parent, false
                )
        );
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Any layout manager set on the RecyclerView before it is attached is replaced here.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onBindViewHolder(@NonNull NoteViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removing and re-adding at the same index keeps the list size and every other position
     * unchanged. Only that row is rebound.
     */
    public void replaceItem(int position, Note note) {
        items.remove(position);
        items.add(position, note);

        notifyItemChanged(position);
    }

    public void addItem(Note note) {
        items.add(note);
        // The new note is always last. With 3 items already present, it is inserted at position 2.
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * This is an inner class so that clicks can reach the adapter's `context`, `items` and
     * `listener`.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView bodyText, dateText;

        public NoteViewHolder(View itemView) {
            super(itemView);

            bodyText = itemView.findViewById(R.id.toolNoteCellBody);
            dateText = itemView.findViewById(R.id.toolNoteCellDate);

            // The whole cell and the edit button have no case of their own in `onClick`, so both
            // end up in the default branch.
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.noteCellShareButton).setOnClickListener(this);
            itemView.findViewById(R.id.noteCellDeleteButton).setOnClickListener(this);
            itemView.findViewById(R.id.noteCellEditButton).setOnClickListener(this);
        }

        public void bind(Note note) {
            // long bodies are shortened to a preview
            if (note.preview == null || note.preview.contentEquals("")) {
                if (note.body.length() > 150) {
                    note.preview = note.body.substring(0, 150);
                    note.preview += "...";
                } else {
                    note.preview = note.body;
                }
            }

            // The date text is cached on the `Note` the same way, so `getCalendar` is read only on
            // the first bind.
            if (note.dateText == null || note.dateText.contentEquals("")) {
                final Calendar calendar = note.getCalendar();

                note.dateText =
                        TextFormatter.format(
                                DateUtils.toPersian(
                                        new DateUtils.PersianDate(
                                                calendar.get(Calendar.YEAR),
                                                calendar.get(Calendar.MONTH),
                                                calendar.get(Calendar.DAY_OF_MONTH)
                                        )
                                ).toDisplayString() + " ساعت: " +
                                        calendar.get(Calendar.HOUR_OF_DAY) + ":" +
                                        calendar.get(Calendar.MINUTE)
                        );
            }

            bodyText.setText(note.preview);
            dateText.setText(note.dateText);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.noteCellDeleteButton: {
                    confirmDelete(getAdapterPosition());
                    break;
                }
                case R.id.noteCellShareButton: {
                    LinkOpener.share(context, "", items.get(getAdapterPosition()).body);
                    break;
                }
                default: {
                    // The first argument passed to the listener is the row's adapter position.
                    if (listener != null)
                        listener.onNoteAction(getAdapterPosition(), items.get(getAdapterPosition()));
                    break;
                }
            }
        }
    }

    private void confirmDelete(final int position) {
        new QuestionDialog.Builder(context)
                .setIcon(R.string.warningIcon)
                .setTitle("حذف یاد داشت")
                .setMessage("آیا تصمیم به حذف یاد این یاد داشت را دارید؟")
                .setStyle(1)
                .setRightText("بله")
                .setLeftText("خیر")
                .setListener(new QuestionDialog.AnswerListener() {
                    @Override
                    public void onAnswer(int answer, View view, String data) {
                        // delete only when the user confirmed
                        switch (answer) {
                            case 2: {
                                // `position` was captured when the dialog opened. The row is
                                // removed only after the repository reports the delete as done.
                                final Note note = items.get(position);

                                NoteRepository.getInstance().delete(note, new NoteRepository.NoteRepositoryCallback() {
                                    @Override
                                    public void onResult(List<Note> notes) {
                                        removeItem(position);
                                    }
                                });
                                break;
                            }
                        }
                    }
                })
                .build().show();
    }
}
