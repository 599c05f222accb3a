/*
 * Feeds a ViewPager on WelcomeActivity from a list of views built outside the adapter, one view
 * per page. When a page is instantiated, its view is added to the container, and the button chosen
 * by its position from 0 to 3 gets this adapter as its click listener. A click then either moves
 * the activity to a page through setItem or, for the fourth button, calls startmainapp. Pages are
 * the list's own view objects, so the same view is removed and added again as the pager scrolls.
 */
package com.dordevio.pinyincards.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dordevio.pinyincards.R;
import com.dordevio.pinyincards.activity.WelcomeActivity;

import java.util.List;

	public class XuanjiViewAdapter extends PagerAdapter implements View.OnClickListener {
		 private static final int PAGE_ONE = 0;
	        private static final int PAGE_TWO = 1;
	        private static final int PAGE_THREE = 2;
	        private static final int PAGE_FOUR = 3;
	        private WelcomeActivity mContext;
	        private List<View> mListViews;
	        private TextView tv_btn1, tv_btn2, tv_btn3, tv_btn4;

	        public XuanjiViewAdapter(WelcomeActivity mContext, List<View> mListViews) {
	            this.mContext = mContext;
	            this.mListViews = mListViews;
	            System.out.println("ll===========" + mListViews.size());
	        }

	        @Override
	        public int getCount() {
	            return mListViews.size();
	        }

	        @Override
	        public boolean isViewFromObject(View view, Object object) {
	            // Identity comparison works because instantiateItem returns the page view itself
	            // as the key object.
	            return view == object;
	        }

	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object) {
	            // The view leaves the container but stays in the list, so instantiateItem can add
	            // the same object back later.
	            container.removeView(mListViews.get(position));
	        }

	        @Override
	        public Object instantiateItem(ViewGroup container, int position) {
	            container.addView(mListViews.get(position), 0);
	            // Each instantiation runs initView again, so the page's button is looked up and
	            // given its listener anew every time the page comes back.
	            initView(mListViews.get(position), position);
	            return mListViews.get(position);
	        }

	        /**
	         * 初始化页面
	         *
	         * @param view
	         * @param position
	         */
	        public void initView(View view, int position) {
	            // Positions above 3 match no case, so those pages are added without any listener.
	            switch (position) {
	                case PAGE_ONE:
	                    initOne(view);
	                    break;
	                case PAGE_TWO:
	                    initTwo(view);
	                    break;
	                case PAGE_THREE:
	                    initThree(view);
	                    break;
	                case PAGE_FOUR:
	                    initFour(view);
	                    break;
	            }
	        }

	        /**
	         * 初始化第一页
	         */
	        public void initOne(View view) {
	            tv_btn1 = view.findViewById(R.id.tv_button1);
	            tv_btn1.setOnClickListener(this);
	        }

	        /**
	         * 初始化第二页
	         */
	        public void initTwo(View view) {
	            tv_btn2 = view.findViewById(R.id.tv_button2);
	            tv_btn2.setOnClickListener(this);
	        }

	        private void initThree(View view) {
	            tv_btn3 = view.findViewById(R.id.tv_button3);
	            tv_btn3.setOnClickListener(this);

	        }

	        private void initFour(View view) {

	        	 tv_btn4= view.findViewById(R.id.tv_button4);
	             tv_btn4.setOnClickListener(this);
	        }

	        /*
	         * 适配器直接设置点击触发事件
	         */
	        @Override
	        public void onClick(View v) {
	            // Buttons one to three pass 0, 1 and 2 to setItem, the fourth button calls
	            // startmainapp instead, and any other view id is ignored.
	            switch (v.getId()) {
	                case R.id.tv_button1:
	                    mContext.setItem(0);
	                    break;
	                case R.id.tv_button2:
	                    mContext.setItem(1);
	                    break;
	                case R.id.tv_button3:
	                    mContext.setItem(2);
	                    break;
	                case R.id.tv_button4:
	                    mContext.startmainapp();
	                    break;
	                default:
	                    break;
	            }
	        }
	    }
