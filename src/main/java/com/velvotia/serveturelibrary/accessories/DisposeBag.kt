/*
 * Simplest Disposables holder: each instance owns its own new CompositeDisposable.
 */
package com.velvotia.serveturelibrary.accessories

import io.reactivex.disposables.CompositeDisposable

class DisposeBag : Disposables {
    override val disposeBag = CompositeDisposable()
}
