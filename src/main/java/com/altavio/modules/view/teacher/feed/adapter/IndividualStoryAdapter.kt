/*
 * Shows a list of FeedRecordSubmit records as story cards in a RecyclerView, each bound to one
 * item layout. convert matches the holder's view type, wraps it in IndividualStoryItemViewHolder
 * for view lookups, and passes it to onBindViewHolder. That method fills in the avatar and name
 * from OrgCache, the ability icon, a media preview and the text. It also forwards taps on the
 * card, the ability area, the delete button and short touches in the scroll view to listener,
 * along with the item position.
 */
package com.altavio.modules.view.teacher.feed.adapter

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavio.R
import com.altavio.modules.cache.OrgCache
import com.altavio.modules.network.param.FeedRecordSubmit
import com.altavio.modules.pojo.media.Media
import com.altavio.utils.StringUtils
import com.altavio.views.MediaThumbView
import com.altavio.views.SquareFrameLayout

class IndividualStoryAdapter : BaseMultiItemQuickAdapter<FeedRecordSubmit, BaseViewHolder> {

    /**
     * Every tap handler calls this through a safe call, so while it is null all taps are ignored.
     */
    var listener: OnClickListener? = null
    /**
     * Only used to load the extra-media count string; with the one-argument constructor it stays
     * null and that label shows an empty string.
     */
    var context:Context? = null

    constructor(data: List<FeedRecordSubmit>?) : super(data) {
        initViewType()
    }

    constructor(context:Context,data: List<FeedRecordSubmit>) : this(data) {
        this.context = context
    }

    companion object {
        /**
         * Read both when the layout is registered at construction and when convert matches view
         * types, so both must see the same value.
         */
        var TYPE_FEED_SUBMIT = 1
    }

    private fun initViewType() {
        addItemType(TYPE_FEED_SUBMIT, R.layout.individual_story_item_layout)
    }

    /**
     * Holders of any other view type get no binding. The card click handler is replaced on each
     * bind and reads layoutPosition when the tap happens, not when the card is bound.
     */
    override fun convert(baseViewHolder: BaseViewHolder?, feedRecordSubmit: FeedRecordSubmit?) {
        when (baseViewHolder?.itemViewType) {
            TYPE_FEED_SUBMIT -> {
                onBindViewHolder(IndividualStoryItemViewHolder(baseViewHolder!!), feedRecordSubmit, baseViewHolder.layoutPosition)
                baseViewHolder.itemView?.setOnClickListener {
                    listener?.onItemClick(baseViewHolder.layoutPosition)
                }
            }
        }
    }

    /**
     * The scroll, ability and delete handlers capture the bind-time position. A null item or null
     * data skips all content binding, but these handlers are still attached.
     */
    private fun onBindViewHolder(holder: IndividualStoryItemViewHolder, item: FeedRecordSubmit?, position: Int) {
        if (item != null) {
            item.data?.let {
                // A first user id of 0, or one the org cache has no match for, shows the default
                // avatar and a blank name. For any other id, both come from the org cache.
                holder.avatarImage?.setImageResource(R.mipmap.icon_default_avatar)
                holder.studentName?.text = ""
                if (it.users?.get(0) != 0) {
                    OrgCache.THIS.getUserCacheById(it.users?.get(0))?.apply {
                        this.displayUserAvatar(holder.avatarImage)
                        holder.studentName?.text = this.name
                    }
                }

                // Any non-empty ability list shows the checked icon; a null or empty list shows
                // the unchecked one.
                if (item.abilities != null && item.abilities.isNotEmpty()) {
                    holder.setAbilityBtn?.setImageResource(R.mipmap.icon_setup_entrance_checked)
                } else {
                    holder.setAbilityBtn?.setImageResource(R.mipmap.icon_setup_entrance_unchecked)
                }

                // A null list hides the media area but keeps its space, because INVISIBLE still
                // takes part in layout. An empty list shows only the add button.
                if (item.mediaBeans == null) {
                    holder.mediaContainer?.visibility = View.INVISIBLE
                } else {
                    holder.mediaContainer?.visibility = View.VISIBLE
                    when (item.mediaBeans?.size) {
                        0 -> {
                            holder.image?.visibility = View.GONE
                            holder.imageCount?.visibility = View.GONE
                            holder.cover?.visibility = View.GONE
                            holder.mediaAddBtn?.visibility = View.VISIBLE
                        }
                        1 -> {
                            // Only the first media entry is previewed. Its url is put into
                            // localPath of a fresh Media.
                            item.mediaBeans?.get(0)?.let {
                                val media = Media()
                                media.type = it.type
                                media.localPath = it.url
                                holder.image?.setMedia(media, 60)
                            }
                            holder.image?.visibility = View.VISIBLE
                            holder.imageCount?.visibility = View.GONE
                            holder.mediaAddBtn?.visibility = View.GONE
                            holder.cover?.visibility = View.GONE
                        }
                        else -> {
                            item.mediaBeans?.get(0)?.let {
                                val media = Media()
                                media.type = it.type
                                media.localPath = it.url
                                holder.image?.setMedia(media, 60)
                            }
                            holder.cover?.visibility = View.VISIBLE
                            holder.image?.visibility = View.VISIBLE
                            holder.imageCount?.visibility = View.VISIBLE
                            // The label counts the entries beyond the first, so 4 media show 3.
                            // The fallback of 1 gives 0 if the size is null.
                            holder.imageCount?.text = String.format(context?.getString(R.string.individual_story_add_media_count, ((item.mediaBeans?.size ?: 1) - 1)) ?: "")
                            holder.mediaAddBtn?.visibility = View.GONE
                        }
                    }
                }
                // Holders are recycled, so the text is cleared on empty input; otherwise a
                // previous item's text would remain.
                if (StringUtils.isNotEmpty(it.text)) {
                    holder.editText?.text = it.text
                } else {
                    holder.editText?.text = ""
                }
            }
        }

        // A touch that barely moves inside the scroll view counts as a click on the item
        holder.scrollView?.setOnTouchListener(object : View.OnTouchListener {
            var startX = 0f
            var startY = 0f

            // Compared per axis against event coordinates in pixels. For example, down at (10,10)
            // and up at (100,200) gives dy = 190, which is more than 150, so that touch is not a
            // click.
            val CLICK_ACTION_THRESHOLD = 150

            private fun isAClick(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
                val differenceX = Math.abs(startX - endX)
                val differenceY = Math.abs(startY - endY)
                // A click only when neither axis moves past the threshold; a move of exactly 150
                // still counts.
                return !(differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD)
            }

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = event.x
                        startY = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        val endX = event.x
                        val endY = event.y
                        if (isAClick(startX, endX, startY, endY)) {
                            listener?.onItemClick(position)
                        }
                    }
                }
                // Runs for every event so the parent list does not take over the gesture.
                // Returning false leaves scrolling and click handling to the scroll view.
                v?.parent?.requestDisallowInterceptTouchEvent(true)
                return false
            }
        })

        holder.scrollView?.setOnClickListener { listener?.onItemClick(position) }
        // Both callbacks get the position captured at bind time.
        holder?.abilityContainer?.setOnClickListener { listener?.onSetAbility(position) }
        holder?.deleteBtn?.setOnClickListener { listener?.onDelete(position) }
    }

    /**
     * Looks up each view of the item layout once per bind. Fields are nullable, so every use goes
     * through a safe call.
     */
    class IndividualStoryItemViewHolder(holder: BaseViewHolder) {

        var avatarImage: ImageView? = holder.getView(R.id.studentAvatar)
        var studentName: TextView? = holder.getView(R.id.studentName)
        var mediaContainer: SquareFrameLayout? = holder.getView(R.id.mediaContainer)
        var mediaAddBtn: ImageView? = holder.getView(R.id.mediaAddBtn)
        var image: MediaThumbView? = holder.getView(R.id.image)
        var imageCount: TextView? = holder.getView(R.id.image_count)
        var scrollView: ScrollView? = holder.getView(R.id.scrollView)
        var editText: TextView? = holder.getView(R.id.etText)
        var deleteBtn: ImageView? = holder.getView(R.id.deleteBtn)
        var setAbilityBtn: ImageView? = holder.getView(R.id.setAbilityBtn)
        var abilityContainer: RelativeLayout? = holder.getView(R.id.abilityContainer)
        var cover: View? = holder.getView(R.id.cover)
    }

    /**
     * Every callback receives the adapter position of the card it came from.
     */
    interface OnClickListener {
        fun onItemClick(position: Int)
        fun onSetAbility(position: Int)
        fun onDelete(position: Int)
    }
}
