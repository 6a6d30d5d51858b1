package com.altavio.modules.view.parent.analysis.fragment

import android.os.Bundle
import com.altavio.base.BaseReactFragment

/**
 * A child's data analysis, a React tab; its props are its arguments.
 */
class AnalysisFragment : BaseReactFragment() {

    override fun componentName() = "AnalysisApp"

    override fun componentProps(bundle: Bundle) = bundle.putAll(arguments)

    companion object {
        fun getInstance(userId: Int) = AnalysisFragment().apply {
            arguments = Bundle().apply { putInt("user_id", userId) }
        }
    }
}
