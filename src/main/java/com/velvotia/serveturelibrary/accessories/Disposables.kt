/*
 * Contract for anything that owns a CompositeDisposable collecting RxJava subscriptions.
 */
package com.velvotia.serveturelibrary.accessories

import io.reactivex.disposables.CompositeDisposable

interface Disposables {
    val disposeBag: CompositeDisposable
}
