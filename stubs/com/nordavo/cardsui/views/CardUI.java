/*
 * Replacement of the CardsUI library's CardUI view, written for this project from its callers
 * (LoopShowListView, LoopShowActivity). The cards show in a scrolling ListView (getScrollView,
 * which the pull-to-refresh container takes over). addCard and clearCards change the card list;
 * refresh shows the list as it is then.
 */
package com.nordavo.cardsui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.nordavo.cardsui.objects.Card;

import java.util.ArrayList;
import java.util.List;

public class CardUI extends FrameLayout {
	private final List<Card> cards = new ArrayList<Card>();
	private final List<Card> shownCards = new ArrayList<Card>();
	private final ListView list;
	private final BaseAdapter adapter = new BaseAdapter() {

		public int getCount() {
			return shownCards.size();
		}

		public Object getItem(int position) {
			return shownCards.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return shownCards.get(position).getView(parent.getContext());
		}
	};

	public CardUI(Context context) {
		this(context, null);
	}

	public CardUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ListView(context);
		list.setDivider(null);
		list.setBackgroundColor(Color.rgb(229, 229, 229));
		list.setAdapter(adapter);
		addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void addCard(Card card) {
		cards.add(card);
	}

	public void clearCards() {
		cards.clear();
	}

	public void refresh() {
		shownCards.clear();
		shownCards.addAll(cards);
		adapter.notifyDataSetChanged();
	}

	public ListView getScrollView() {
		return list;
	}
}
