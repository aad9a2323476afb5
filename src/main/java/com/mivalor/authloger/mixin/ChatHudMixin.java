package com.mivalor.authloger.mixin;

import com.mivalor.authloger.listener.ChatListener;

import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_338.class)
public class ChatHudMixin {
    // Forwards every chat HUD message to the listener before it is added
    @Inject(method = "method_1812", at = @At("HEAD"))
    private void onAddMessage(class_2561 message, CallbackInfo ci) {
        ChatListener.onChatMessage(message);
    }
}
