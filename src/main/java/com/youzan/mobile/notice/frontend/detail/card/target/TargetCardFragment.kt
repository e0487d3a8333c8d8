/*
 * Turns raw notification list items into TargetCardEntity cards for a performance-target list and
 * binds them through TargetViewBinder. The base list fragment calls convertResponse for each item,
 * which parses the extContent JSON with Gson and formats the sales figures with formatCount. The
 * DiffUtil callback decides which entries count as the same item, or as changed, when the list
 * updates.
 */
package com.youzan.mobile.notice.frontend.detail.card.target

import android.os.Bundle
import android.support.v7.util.DiffUtil
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationListFragment
import com.youzan.mobile.notice.frontend.detail.base.IMBaseNotificationViewBinder
import com.youzan.mobile.notice.frontend.detail.base.IMNotificationListAdapter
import com.youzan.mobile.notice.frontend.detail.card.NotificationListEntity
import com.youzan.mobile.notice.frontend.detail.card.TargetCardEntity
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.util.DateUtil

class TargetCardFragment : IMBaseNotificationListFragment<TargetCardEntity>() {

    /**
     * One binder instance serves both createViewBinders and bindAdapter, so the adapter registers
     * the same object the base class receives.
     */
    private val viewBinder = TargetViewBinder()

    override fun createViewBinders(): List<IMBaseNotificationViewBinder<TargetCardEntity, *>> {
        return listOf(viewBinder)
    }

    override fun createDiffCallback(): DiffUtil.ItemCallback<TargetCardEntity> {
        return object : DiffUtil.ItemCallback<TargetCardEntity>() {

            /**
             * Contents compare by data-class equality, so any changed field is treated as a
             * content change here.
             */
            override fun areContentsTheSame(oldItem: TargetCardEntity, newItem: TargetCardEntity): Boolean {
                return oldItem == newItem
            }

            /**
             * Identity includes hasRead, so an entry whose read flag flips is treated as a
             * different item, not as a content change of the same one.
             */
            override fun areItemsTheSame(oldItem: TargetCardEntity, newItem: TargetCardEntity): Boolean {
                return oldItem.messageTime == newItem.messageTime &&
                        oldItem.id == newItem.id &&
                        oldItem.hasRead == newItem.hasRead
            }
        }
    }

    override fun bindAdapter(adapter: IMNotificationListAdapter<TargetCardEntity>) {
        adapter.register(TargetCardEntity::class.java, viewBinder)
    }

    /**
     * isRead counts as read only when it equals 1, and a null detailTitle becomes an empty string.
     * Any member or sales field that is null inside otherwise valid JSON falls back to "0".
     */
    override fun convertResponse(repoResponse: NotificationListEntity.Item): TargetCardEntity {
        // A JSON null or empty extContent makes Gson return null, so sales fall back to an empty
        // string, which formatCount then turns into "0", and member counts fall back to "0".
        val extContent = Factory.getInstance().gson.fromJson(repoResponse.extContent, ExtContent::class.java)
            ?: ExtContent("", "0", "0", "", "0")
        return TargetCardEntity(
                id = repoResponse.noticeId,
                hasRead = repoResponse.isRead == 1,
                redirectUrl = repoResponse.redirectUrl,
                redirectKey = repoResponse.redirectKey,
                messageTime = repoResponse.createAt * 1000,
                title = repoResponse.detailTitle ?: "",
                subType = repoResponse.subType,
                messageTimeString = DateUtil.instance.formatLastUpdate(repoResponse.createAt * 1000),
                bossContent = repoResponse.content,
                totalSales = formatCount(extContent.totalSales ?: "0"),
                storeSales = formatCount(extContent.storeSales ?: "0"),
                totalMembers = extContent.totalMembers ?: "0",
                onlineMembers = extContent.onlineMembers ?: "0",
                storeMembers = extContent.storeMembers ?: "0"
        )
    }

    // Divides the raw value by 100; from 10000 upward it is shown as whole units of 万 (ten thousand)
    private fun formatCount(count: String): String {
        try {
            // toFloat parses the text, and the float is printed as is: "12345" becomes 123.45 and
            // shows "123.45", while "100" shows "1.0".
            val countF = count.toFloat() / 100
            return if (countF < 10000) {
                "$countF"
            } else {
                // toInt truncates, so "1599999" gives 15999.99, then 1.599999, and shows "1万".
                val countInt = (countF / 10000).toInt()
                "${countInt}万"
            }
        } catch (e: Exception) {
            // Any text that toFloat can't parse, such as the empty-string fallback, ends up here
            // as "0".
            return "0"
        }
    }

    /**
     * Gson target for the extContent JSON; a field stays null when its snake_case key is absent,
     * and convertResponse covers that with defaults.
     */
    data class ExtContent(
            @SerializedName("total_sales")
            val totalSales: String?,
            @SerializedName("total_members")
            val totalMembers: String?,
            @SerializedName("store_members")
            val storeMembers: String?,
            @SerializedName("store_sales")
            val storeSales: String?,
            @SerializedName("online_members")
            val onlineMembers: String?
    )

    override fun responseCpoy(item: TargetCardEntity) = item.copy()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Puts the type and title in the arguments Bundle under notice_type and fragment_title,
         * setting them before the fragment is added, as Android requires.
         */
        fun newInstance(type: Int, title: String): TargetCardFragment {
            val fragment = TargetCardFragment()
            val argument = Bundle()
            argument.putInt(
                    "notice_type",
                    type
            )
            argument.putString(
                    "fragment_title",
                    title
            )
            fragment.arguments = argument
            return fragment
        }
    }
}
