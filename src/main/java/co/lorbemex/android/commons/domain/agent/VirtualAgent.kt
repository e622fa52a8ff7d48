/*
 * An Agent subtype adding no state; both constructors pass straight to Agent.
 */
package co.lorbemex.android.commons.domain.agent

class VirtualAgent : Agent {
    constructor() : super()

    constructor(agentId: Int, name: String, avatarUrl: String) : super(agentId, name, avatarUrl)
}
