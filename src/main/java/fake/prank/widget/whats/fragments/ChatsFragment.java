/*
 * Lists saved chats in a RecyclerView, adds a new one from the floating button and opens it in
 * ConversationActivity for editing. The list is loaded from MainActivity.conversationStore when
 * the view is built and passed to ChatListAdapter, and each change made to it here is followed by
 * a notify call on the adapter. When the editor returns under request code 99, the edited Chat
 * replaces the entry at the returned position. The search field in the options menu filters the
 * adapter as the query changes.
 */
package fake.prank.widget.whats.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fake.prank.widget.whats.R;
import fake.prank.widget.whats.activities.ConversationActivity;
import fake.prank.widget.whats.activities.MainActivity;
import fake.prank.widget.whats.adapters.ChatListAdapter;
import fake.prank.widget.whats.graphics.CenteredImageSpan;
import fake.prank.widget.whats.model.Chat;

import java.util.ArrayList;

public class ChatsFragment extends Fragment {

    /**
     * Set in onCreateView; addConversation, onActivityResult and filterChats all assume the view
     * has been built.
     */
    private ChatListAdapter adapter;
    /**
     * Positions in this list are the positions sent to and received back from
     * ConversationActivity.
     */
    private ArrayList<Chat> conversations;

    /**
     * Falls back to an empty list when the store returns null, so later code can call isEmpty and
     * add without null checks.
     */
    private void loadConversations() {
        conversations = new ArrayList<>();
        ArrayList<Chat> loadedConversations = MainActivity.conversationStore.getConversations();
        if (loadedConversations != null) {
            conversations = loadedConversations;
        }
    }

    public static ChatsFragment newInstance(int sectionNumber) {
        ChatsFragment fragment = new ChatsFragment();
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chats, container, false);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("D4DCEDCE612981CE9850045984376C46")
                .build();

        AdView mAdView = rootView.findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        // Set true to indicate this fragment has a menu
        setHasOptionsMenu(true);

        // Must run before the hint visibility check and the adapter creation, both of which read
        // the list.
        loadConversations();

        TextView infoTextView = rootView.findViewById(R.id.no_chats_hint);
        CharSequence text = getString(R.string.welcome_chats_message);
        // Replace the placeholder with the drawable
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_new_message_tip);
        // The drawable is placed in the welcome text and sized using the TextView's own paint.
        text = CenteredImageSpan.applySpanAtPlaceholder(text, drawable, infoTextView.getPaint());
        // Set the replaced text on the TextView
        infoTextView.setText(text);

        // The hint is shown only when there are no chats; addConversation hides it.
        if (conversations.isEmpty()) {
            infoTextView.setVisibility(View.VISIBLE);
        } else {
            infoTextView.setVisibility(View.GONE);
        }

        adapter = new ChatListAdapter(getActivity(), conversations);
        RecyclerView recyclerView = rootView.findViewById(R.id.chats_recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        FloatingActionButton floatingActionButton = rootView.findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addConversation();
            }
        });
        return rootView;
    }

    /**
     * Saves an empty Chat first so it owns a row, appends it and opens the editor with its
     * position so the result replaces the right entry; e.g. with 3 chats listed, the new one sits
     * at position 3.
     */
    public void addConversation() {
        Chat conversation = new Chat();
        MainActivity.conversationStore.insertConversation(conversation);
        // The inserted row's id is set on the object, which the update code uses as the row key.
        conversation.id = MainActivity.conversationStore.getLastConversationId();
        conversations.add(conversation);
        // getView is non-null only while this fragment's view exists.
        getView().findViewById(R.id.no_chats_hint).setVisibility(View.GONE);
        adapter.notifyItemInserted(conversations.size() - 1);
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra("conversation", conversation);
        intent.putExtra("position", (conversations.size() - 1));
        // Request code 99 is what onActivityResult checks to recognise the editor's reply.
        startActivityForResult(intent, 99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                Chat conversation = (Chat) data.getSerializableExtra("conversation");
                if (conversation != null) {
                    // A missing position extra defaults to 0, which replaces the first chat.
                    int position = data.getIntExtra("position", 0);
                    if (conversations == null) {
                        loadConversations();
                    }
                    // Removing and re-adding at the same index keeps the list size and the order
                    // of the other chats.
                    conversations.remove(position);
                    conversations.add(position, conversation);
                    adapter.notifyItemChanged(position);
                } else {
                    Toast.makeText(getActivity(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.chats_menu, menu);
        MenuItem item = menu.findItem(R.id.chat_search);
        // The action view is the SearchView attached to the search item in chats_menu.
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterChats(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterChats(newText);
                return true;
            }
        });
    }

    private void filterChats(String newText) {
        // Shows only the chats whose name contains the query, ignoring case.
        adapter.filter(newText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
