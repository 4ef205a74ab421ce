/*
 * Builds the campus guide home page: a list whose header is a swipeable banner (the school
 * branding page followed by featured tiles) and whose body is a two-column grid of tiles grouped
 * into category sections. initComponents wires the views, the grid adapter and the listeners once,
 * and model, settings and session events then drive refreshUIRun, which rebuilds the banner pages
 * and grid sections from the session's school and app configuration. Size changes of the page or
 * the list trigger refreshLayout, which recomputes list width, banner height and tile height from
 * measured sizes. Every tile tap, in the grid or the banner, goes through openTile.
 */
package com.jalladex.view.page.campusguide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.ViewSizeObserver;
import com.jalladex.androidutils.view.uicomponents.listview.GroupedGridAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.DownloadCache;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.hooks.NoOpLifecycleListener;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideCategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideTile;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.NoAnimationPage;
import com.jalladex.view.page.account2.SettingsPage;
import com.jalladex.view.page.attendance.QrScanPage;
import com.jalladex.view.page.campuslinks.CampusLinkPage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("InflateParams")
public final class CampusGuidePage extends NoAnimationPage
{
	/**
	 * Pixel size of the tile padding dimension, read once in the constructor; it sets the
	 * horizontal padding of each cell, the height of the list footer and the spacing used in the
	 * tile height calculation.
	 */
	private final int tilePadding;
	
	/**
	 * Header pager: page 0 is always the branding view, and the featured tile pages follow it.
	 */
	private REViewPagerWrapper bannerPager;
    /**
     * First pager page, kept so refreshUIRun can re-add it after clearing all pages.
     */
    private View               bannerView;
    
	private ImageView          brandingImageView;
	private REAListView        tileListView;
	
	/**
	 * Grid adapter whose sections are replaced wholesale on every refreshUIRun.
	 */
	private GroupedGridAdapter<CampusGuideTile> tileAdapter;
	
	public CampusGuidePage(@NonNull final MainViewController mainView)
	{
		super(mainView);
		tilePadding = controller.getActivity().getResources().getDimensionPixelSize(R.dimen.campus_guide_tile_padding);
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext()
	{
		return AnalyticsContext.CAMPUS_GUIDE;
	}
	
	@Override
	public int getLayoutID()
	{
		return R.layout.page_campus_guide;
	}
	
	@Override
	protected int getSoftInputMode()
	{
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	public Integer getAccTravFirstBodyViewId()
	{
		return R.id.page_campus_guide_listview;
	}
	
	@Override
	protected void getAccTravOrderViewIds(final @NonNull List<Integer> accTravOrderViewIds)
	{
		// Screen reader traversal visits the header buttons in this order: QR, settings, search,
		// then title.
		accTravOrderViewIds.add(R.id.header_qr_button);
		accTravOrderViewIds.add(R.id.header_settings_button);
		accTravOrderViewIds.add(R.id.header_search_button);
		accTravOrderViewIds.add(R.id.header_title_textview);
	}
    
	@Override
	public void initComponents(final View view)
	{
	    UiUtils.setTextShadow((TextView) view.findViewById(R.id.header_title_textview), Color.WHITE);

		// Load the banner
		final View topBannerRoot = UiUtils.getLayoutInflater2((Context) controller.getActivity()).inflate(R.layout.page_campus_guide_top_banner, null);
        bannerPager = (REViewPagerWrapper) topBannerRoot.findViewById(R.id.page_campus_guide_banner_view_pager);
		bannerPager.updateTabAt(-1, -1);
		bannerPager.setAccessibilityForFullPageViews(true); //accessibility part about banner
        // Keeps the pager's first page as the branding view so it can be put back at index 0 on
        // each refresh.
        bannerView            = bannerPager.getPageView(0);
        brandingImageView     = (ImageView)  bannerView.findViewById(R.id.page_campus_guide_branding_imageview);
        
        new AnnouncementsHeader(mainView, this);
       
		// Load the tile list
        tileListView = (REAListView) view.findViewById(R.id.page_campus_guide_listview);
        // The banner scrolls with the tiles because it is the list header rather than a separate
        // view above the list.
        tileListView.addHeaderView(topBannerRoot); // We add the top banner view to the list header
		final int tilePadding = controller.getActivity().getResources().getDimensionPixelSize(R.dimen.campus_guide_tile_padding);
        // Footer that always measures as 1 pixel wide and tilePadding high, leaving bottom space
        // under the last row of tiles.
        tileListView.addFooterView(new View(controller.getActivity()) {
			
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
			{
				setMeasuredDimension(1, tilePadding);
			}
		});
        
        tileAdapter = new GroupedGridAdapter<CampusGuideTile>(controller.getActivity(), computeColumnCount()) {
        	
        	@Override
        	protected boolean isSelectableItem(int position)
        	{
        		// Cells are not selectable list items; taps are handled by the click listener set
        		// in bindCell instead.
        		return false;
        	}

        	@Override
        	protected View createCell()
        	{
        		return new TileOptionView(getContext());
        	}
        	
        	@Override
        	@NonNull
        	public View createItemView(final int position, View convertView, final ViewGroup parent)
        	{
        		convertView = super.createItemView(position, convertView, parent);
        		// Horizontal padding only, so neighbouring cells are separated by twice
        		// tilePadding.
        		convertView.setPadding(tilePadding, 0, tilePadding, 0);
        		return convertView;
        	}
        	
        	@Override
        	public View createSectionHeader(final View convertView, final ViewGroup parent, final String title) 
        	{
        		final UIBListSectionTitle.Params params = new UIBListSectionTitle.Params(controller.getActivity())
        				                                      .setTitleText   (title)
        				                                      .setTitleAllCaps(true)
        				                                      .setTitleTextColor(UiUtils.getColorRes(controller.getActivity(), R.color.gray));
        		
        		// Reuses convertView when it already holds a section title block, so recycled
        		// headers are rebound rather than rebuilt.
        		final View inflatedView = UIBlocksContainer.getAsViewHolder(controller.getActivity(), params, convertView).getInflatedView();

        		final View titleView = inflatedView.findViewById(R.id.component_ui_block_list_section_title_text);
        		final ViewGroup.LayoutParams titleLp = (titleView == null) ? null : titleView.getLayoutParams();
        		final int visibility;
        		// An empty title (category id 0 in loadTiles) becomes a 5dp invisible spacer that
        		// keeps its space; a titled header fills its height and is shown.
        		if(CommonUtils.isEmpty(title)) {
        			if(titleLp != null) { 
        				titleLp.height = (int)UiUtils.dpToPx(controller.getActivity(), 5f);
        			}
        			visibility = View.INVISIBLE;
        		}else{
        			if(titleLp != null) {
        				titleLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        			}
        			visibility = View.VISIBLE;
        		}
        		inflatedView.setVisibility(visibility);
        		if(titleView != null && titleLp != null) {
        			titleView.setLayoutParams(titleLp);
        		}
        		
        		// Headers are not clickable, so click feedback is turned off.
        		UiUtils.suppressClickEffects(inflatedView);
        		return inflatedView;
        	}
        	
        	@Override
        	protected void bindCell(final View cellView, final CampusGuideTile tile)
        	{
        		// A null tile leaves the cell as it was bound before.
        		if(tile == null) { return; }
        		
        		final TileOptionView tileOptionView = (TileOptionView)cellView;
        		tileOptionView.setTileViewBackgroundColor(getTileColor(tile));
        		tileOptionView.setTileViewBackgroundImageBitmapURL(getTileImageUrl(controller, tile));
        		tileOptionView.setTileViewTitleText(tile.name);
        		
        		// The listener is replaced on every bind, so a recycled cell always opens the tile
        		// it currently shows.
        		tileOptionView.setOnClickListener(new ClickAction(AnalyticsAction.CAMPUS_GUIDE_TILE) {
        			@Override
        			public void onClickImpl(final View v, final @NonNull ActionCallback callback)
        			{
        				openTile(mainView, tile, callback);
        			}
        		});
        	}
        };
        tileAdapter.setColumns(2);
        tileListView.setAdapter(tileAdapter);
        
        // Add model listener
        addModelListener(new EmptyPageListener() {
        	@Override
        	public void onRefresh() {
        		refreshUI();
        	}
        	
        	@Override
        	public void onCleared() {
				refreshUI();
			}
        	
			@Override
			public void onBlur() {
				refreshUI();
			}
        });
        
        // Add settings listener
        addSettingsListener(new NoOpLifecycleListener() {
        	@Override
        	public void onStart()
        	{
        		controller.getActivity().runOnUiThread(new Runnable() {
        			@Override
        			public void run()
        			{
        				// The page goes full screen when login is required and nobody is signed
        				// in; this runs on the UI thread because onStart may be called elsewhere.
        				setFullScreen(controller.getSettings().isLoginRequired() && controller.getUserService().getCurrentUser() == null); 
        			}
        		});
        	}
        });
        
        // Add session listener
        addSessionManagerListener(new SessionListener() {
        	@Override
        	public void onSessionChanged()
        	{
        		// The settings button is shown only while no user is signed in.
        		setSettingsButtonVisible(controller.getUserService().getCurrentUser() == null);
        	}
        });
        
        // Set initial full-screen value
        setFullScreen(controller.getSettings().isLoginRequired() && controller.getUserService().getCurrentUser() == null);
        setSettingsButtonVisible(controller.getUserService().getCurrentUser() == null);
        
        // Add view size change listener
        new ViewSizeObserver(this.view) {
			@Override
			protected void viewSizeChanged(final int newWidth, final int newHeight)
			{
				refreshLayout();
			}
		};
		
        new ViewSizeObserver(tileListView) {
			@Override
			protected void viewSizeChanged(final int newWidth, final int newHeight)
			{
				refreshLayout();
			}
		};
		
		refreshUI();
	}

    @Override
    protected void actionQRButton(final @NonNull ActionCallback callback)
    {
		// The QR scan page replaces the top page only when handleVisitorSignIn returns false;
		// performDefault runs in both cases.
		if( !controller.handleVisitorSignIn()) {
			mainView.replaceTopPage(new QrScanPage(mainView));
		}
		callback.performDefault();
    }
    
    @Override
    protected void actionSearchButton(final @NonNull ActionCallback callback)
    {
    	openPage(new GlobalSearchPage(mainView));
    	callback.performDefault();
    }
    
    @Override
    protected void actionSecurityButton(final @NonNull ActionCallback callback)
    {
    	// The security button calls showCampusGuide on the controller.
    	controller.showCampusGuide();
    	callback.performDefault();
    }
    
    @Override
    protected void actionSettingsButton(final @NonNull ActionCallback callback)
    {
    	openPage(new SettingsPage(mainView));
    	callback.performDefault();
    }

	/**
	 * Opens the tile's campus link page only when the tile's extra info resolves to a single
	 * campus link; the callback always receives the tile id, whether or not a page was opened.
	 */
	public static void openTile(
    		final @NonNull MainViewController mainView,
    		final @NonNull CampusGuideTile    tile, 
    		final ActionCallback              actionCallback)
	{
		final CampusLink campusLink = tile.getSingleCampusLinkFromExtraInfo();
		if(campusLink != null) {
			CampusLinkPage.openLink(mainView, campusLink);
		}
		actionCallback.performWithExtra(tile.id);
	}
    
    /**
     * Returns the branding color when the tile has no color; otherwise parses the tile color,
     * falling back to the branding color if parsing fails.
     */
    private int getTileColor(final CampusGuideTile tile)
    {
    	if(CommonUtils.isEmpty(tile.color)) {
    		return AppBranding.getBrandingColor(controller.getActivity());
    	}
    	return UiUtils.parseColorOrDefault(tile.color, AppBranding.getBrandingColor(controller.getActivity()));
    }
    
    /**
     * Returns null when the tile has no image, returns resource references unchanged, and
     * otherwise asks the controller's reminder manager, used as a DownloadCache, for a local URL
     * of the remote image.
     */
    @Nullable
    private static String getTileImageUrl(final MainController controller, final CampusGuideTile tile)
    {
    	if(CommonUtils.isEmpty(tile.img_url)) {
    		return null;
    	}
    	if(ImageLoader.isResourceRef(tile.img_url)) {
    		return tile.img_url;
    	}
  		
  		return ((DownloadCache) controller.getReminderManager()).getLocalUrl(tile.img_url);
    }
    
    private void updateColumnCount()
    {
    	// Posted so the height is computed from the list's latest measured width.
    	getView().post(new Runnable() {
			
			@Override
			public void run()
			{
				final int tileHeight = computeColumnCount();
	    		tileAdapter.setItemHeight(tileHeight);
			}
		});
    }
    
    /**
     * Returns a tile height in pixels, not a column count: the column width divided by 1.8 plus
     * the text box height plus top and bottom padding. Example with a 1080px list, 10px padding
     * and a 60px text box: (1080 - 60) / 2 = 510, 510 / 1.8 = 283.3, plus 60 plus 20 gives 363.
     * The result is at least 1, so an unmeasured list never gets a zero or negative height.
     */
    private int computeColumnCount()
    {
    	final float targetRatio = 1.8f;
    	final int   numColumns  = 2;
    	final float columnWidth = (tileListView.getMeasuredWidth() - tilePadding * 6) / (float) numColumns; // Subtract paddings between columns
    	final int   columnHeight;
    	columnHeight = (int)(columnWidth / targetRatio + controller.getActivity().getResources().getDimension(R.dimen.campus_guide_tile_textbox_height) + tilePadding * 2);
		return Math.max(columnHeight, 1);
    }

    private void updateBannerHeight()
    {
    	getView().post(new Runnable() {
			
			@Override
			public void run()
			{
				final ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
				if(lp != null) {
					// The banner keeps a 1.8:1 width-to-height ratio; a 1080px wide list gives a
					// 600px high banner.
					lp.height = (int)(tileListView.getMeasuredWidth() / 1.8f);
					bannerPager.setLayoutParams(lp);
				}
			}
		});
    }
    
    /**
     * Caps the list width at the smallest of three limits: 75% of the longer screen side, 1.8
     * times the list height, and the page width. Example on a 1080x1920 screen with a 1700px high
     * list: min(1440, 3060, 1080) gives 1080.
     */
    private void updateListWidth()
    {
    	final ViewGroup.LayoutParams lp = tileListView.getLayoutParams();
    	// Nothing is changed until the list has layout params.
    	if(lp == null) { return; }
    	
    	// Uses the longer screen side, so this limit stays the same in portrait and landscape.
    	final int tabletWidth  = (int)(Math.max(UiUtils.getScreenWidth (controller.getActivity()), UiUtils.getScreenHeight(controller.getActivity())) * 0.75f);
    	final int phoneWidth   = (int)(tileListView.getMeasuredHeight() * 1.8f);
    	final int headerWidth  = view.getMeasuredWidth();
    	lp.width = Math.min(tabletWidth, Math.min(phoneWidth, headerWidth));
    	tileListView.setLayoutParams(lp);
    }
    
    private void refreshLayout()
    {
    	// Posted so all three updates run after the pending layout; the banner and tile height
    	// updates post again, so they run after updateListWidth has set the new width.
    	view.post(new Runnable() {
			
			@Override
			public void run()
			{
		    	updateBannerHeight();
		    	updateColumnCount();
		    	updateListWidth();
			}
		});
    }
    
    @Override
    protected void refreshUIRun()
    {
    	super.refreshUIRun();
    	
		// Load the general school data
        final School           school = controller.getUserSession().getSectionModel().getSchool();
        final AppConfiguration cfg    = controller.getUserSession().getSectionModel().getAppConfiguration();
		// Until both school and configuration are loaded, the wait view is shown and the grid is
		// emptied; the banner is left as it was.
		if(school == null || cfg == null) {
			setWaitViewVisible(true);
			tileAdapter.setSections(new ArrayList<NonNullPair<String,List<CampusGuideTile>>>());
			return;
		}
		
		// Applies the branding color to the banner pager.
		bannerPager.updateTabAt(AppBranding.getBrandingColor(controller.getActivity()), 0);
		setTitleComponentBackgroundColor(AppBranding.getTitleBarColor(controller.getActivity()));
		setTitleComponentText(school.short_name);
		// With a screen reader on, the title is announced as the campus guide label instead of the
		// school short name shown on screen.
		if(AccessibilityUtils.isAccessibilityActive()) {
			final TextView titleView = getTitleView();
			if(titleView != null) {
				AccessibilityUtils.setContentDescription(titleView, controller.getActivity().getString(R.string.campus_guide));
			}
		}
		
		final String schoolLogoUrl = school.logo_url;
		// The logo is loaded only when the school has a logo URL, through the same local cache
		// lookup used for tile images.
		if (!CommonUtils.isEmpty(schoolLogoUrl)) {
	        ImageLoader.showUrl(controller.getActivity(), 
	        		brandingImageView, 
	        		((DownloadCache) controller.getReminderManager()).getLocalUrl(schoolLogoUrl));
		}
		
		final List<NonNullPair<String, List<CampusGuideTile>>> newSections     = new ArrayList<>();
		// The current banner page index is saved before the pages are cleared, then restored after
		// the rebuild so a refresh does not jump back to the first page.
		final int                                              currentPageIndex = bannerPager.getCurrentPageByIndex();
		bannerPager.clearPages();
		
		// The branding view is always page 0; featured tiles follow in featured rank order.
		bannerPager.addPage(bannerView);
		final List<CampusGuideTile> featuredTiles = new ArrayList<>();
		
		// Load the tiles
		if(cfg.personalized_guide != null) {
			setWaitViewVisible(false);
        	// Fills the grid sections and the featured list in a single pass over the
        	// configuration.
        	loadTiles(cfg, newSections, featuredTiles);
		}
		
		// Without a personalized guide the wait view stays up and both lists stay empty, so the
		// grid is cleared and the banner has only the branding page.
		if(cfg.personalized_guide == null) {
			setWaitViewVisible(true);
		}
		
		if (featuredTiles.isEmpty()) {
			// Page indicators are hidden when the branding view is the only page.
			bannerPager.setTabsVisible(false);
		}else{
			bannerPager.setTabsVisible(true);
			Collections.sort(featuredTiles, CampusGuideTile.BY_FEATURED_RANK_COMPARATOR);
			for(final CampusGuideTile featuredTile : featuredTiles) {
				bannerPager.addPage(createFeaturedTileView(featuredTile));
			}
		}
		bannerPager.setCurrentPageByIndex(currentPageIndex);

		tileAdapter.setSections(newSections);
    }
    
    /**
     * Appends one section per category, in configuration order, even when none of its tiles are
     * shown. A category with id 0 gets an empty title. A tile with rank -1 stays out of the grid;
     * a tile with featured_rank other than -1 and no security service link also goes into the
     * banner, so one tile can appear in both places.
     */
    private void loadTiles(final AppConfiguration cfg, final List<NonNullPair<String, List<CampusGuideTile>>> sections, final List<CampusGuideTile> featuredTiles)
    {
		for(final CampusGuideCategory category : cfg.personalized_guide) {
			final List<CampusGuideTile> sectionTileList = new ArrayList<>();
			sections.add(new NonNullPair<>((category.id == 0) ? "" : category.name, sectionTileList));
			for(final CampusGuideTile tile : category.tiles) {
				if(tile.rank != -1) {
					sectionTileList.add(tile);
				}
				if(tile.featured_rank != -1 && AppConfiguration.getSecurityServiceLink(tile) == null) {
					featuredTiles.add(tile);
				}
			}
		}
    }
    
    /**
     * Builds one banner page for a featured tile: image, optional title and description over a
     * translucent box in the tile color, and a ripple foreground that carries the tap and the
     * screen reader label.
     */
    private View createFeaturedTileView(final CampusGuideTile tile)
    {
    	final View tileView = UiUtils.getLayoutInflater2((Context) controller.getActivity()).inflate(R.layout.component_campus_guide_featured_tile, null);
		final WebImageView imageView       = (WebImageView)tileView.findViewById(R.id.component_campus_guide_featured_tile_imageview);
		final TextView     titleTextView       = (TextView   )tileView.findViewById(R.id.component_campus_guide_featured_tile_titleview);
		final TextView     descriptionTextView = (TextView   )tileView.findViewById(R.id.component_campus_guide_featured_tile_descriptionview);
		// The text views are hidden from screen readers because the foreground view's description
		// already reads the name and description together.
		AccessibilityUtils.setImportance(titleTextView      , AccessibilityUtils.ImportantForAccessibility.NO);
		AccessibilityUtils.setImportance(descriptionTextView, AccessibilityUtils.ImportantForAccessibility.NO);
		
        final View foregroundView = tileView.findViewById(R.id.component_campus_guide_featured_tile_foreground_view);
        RippleBackgroundDrawable.createOutline(foregroundView);
        
        final int   tileColor     = getTileColor(tile);
        // Alpha 180 of 255 lets the image show through the text box while keeping the tile's own
        // RGB.
        final int   textboxColor  = Color.argb(180, Color.red(tileColor), Color.green(tileColor), Color.blue(tileColor));
        
        // An empty name or description hides its text view entirely instead of leaving an empty
        // colored box.
        if(CommonUtils.isEmpty(tile.name)) {
        	titleTextView.setVisibility(View.GONE);
        }else{
        	titleTextView.setVisibility(View.VISIBLE);
        	titleTextView.setText(tile.name);
        	titleTextView.setBackgroundColor(textboxColor);
        }
        
        if(CommonUtils.isEmpty(tile.description)) {
        	descriptionTextView.setVisibility(View.GONE);
        }else{
        	descriptionTextView.setVisibility(View.VISIBLE);
        	descriptionTextView.setText(tile.description);
        	descriptionTextView.setBackgroundColor(textboxColor);
        }
        
        AccessibilityUtils.setContentDescription(foregroundView, tile.name + "\n" + tile.description);

        imageView.setBitmapUrl(getTileImageUrl(controller, tile));
        
        tileView.setOnClickListener(new ClickAction(AnalyticsAction.CAMPUS_GUIDE_FEATURED_TILE) {
			
			@Override
			public void onClickImpl(final View v, final @NonNull ActionCallback callback)
			{
				openTile(mainView, tile, callback);
			}
		});
        
        return tileView;
    }

	@Override
	public void viewAdded()
	{
		super.viewAdded();
		// Layout depends on measured sizes, so it is recomputed once the page is attached.
		refreshLayout();
	}
}
